/*
 * A one-method contract for converting any object to a JSONObject, allowed to fail with
 * JSONException.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an object into JSON.
 */
public interface Encoder {
    JSONObject encode(Object o) throws JSONException;
}
