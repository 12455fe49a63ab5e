/*
 * Builds a JSON object from a signals payload, with nested "request" and "response" objects and a
 * top-level "flags" entry.
 */
package unnamed;

import com.google.android.gms.ads.internal.zzq;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignalsJsonEncoder implements Encoder {
    @Override
    public final JSONObject encode(Object o) throws JSONException {
        // The cast throws ClassCastException for anything other than a SignalsPayload.
        SignalsPayload payload = (SignalsPayload) o;
        JSONObject result = new JSONObject();
        JSONObject rootRequest = new JSONObject();
        JSONObject rootResponse = new JSONObject();
        rootRequest.put("base_url", payload.request.getBaseUrl());
        rootRequest.put("signals", payload.signals);
        rootResponse.put("body", payload.response.body);
        // Headers go through the converter from zzq.zzkq() instead of being put directly.
        rootResponse.put("headers", zzq.zzkq().toJsonObject(payload.response.headers));
        rootResponse.put("response_code", payload.response.responseCode);
        rootResponse.put("latency", payload.response.latency);
        result.put("request", rootRequest);
        result.put("response", rootResponse);
        // Flags come from the request but sit at the top level.
        result.put("flags", payload.request.getFlags());
        return result;
    }
}
