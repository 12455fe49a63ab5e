/*
 * Robolectric tests of two helpers. The first checks that loading and constructing MessageSupport
 * together raise InitHelper.initCount by exactly one. The second checks that SignalsJsonEncoder
 * lays out a SignalsPayload as request, response and flags, and rejects any other type.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageHelpersTest {

    @Test
    public void loadingMessageSupportRunsInitOnce() throws Exception {
        // Compared as a difference from this value, because initCount is static and could already
        // be non-zero.
        int before = InitHelper.initCount;
        // Loads the class and then constructs one instance; together these are expected to add
        // one, not two.
        Class.forName("unnamed.MessageSupport");
        new MessageSupport<Message>();
        assertEquals(before + 1, InitHelper.initCount);
    }

    @Test
    public void signalsEncoderBuildsRequestResponseAndFlags() throws Exception {
        // As the expected string shows, the Request's JSONObject comes out under flags, and the
        // second argument comes out as request.signals.
        SignalsPayload payload = new SignalsPayload(
                new SignalsPayload.Request("ads.example", new JSONObject("{\"f\":1}")),
                new JSONObject("{\"s\":true}"),
                new SignalsPayload.Response("ok", Collections.singletonMap("X-Id", "7"), 200, 42L));
        JSONObject json = new SignalsJsonEncoder().encode(payload);
        // Android's JSONObject keeps insertion order, so this string comparison also fixes the
        // order of the keys.
        assertEquals("{\"request\":{\"base_url\":\"ads.example\",\"signals\":{\"s\":true}},"
                + "\"response\":{\"body\":\"ok\",\"headers\":{\"X-Id\":\"7\"},\"response_code\":200,\"latency\":42},"
                + "\"flags\":{\"f\":1}}", json.toString());
        // encode accepts any Object and casts it, so a value of the wrong type fails with
        // ClassCastException.
        assertThrows(ClassCastException.class, () -> new SignalsJsonEncoder().encode("not a payload"));
    }
}
