package unnamed;

import com.google.android.gms.ads.internal.zzq;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignalsJsonEncoder implements Encoder {
    @Override
    public final JSONObject encode(Object o) throws JSONException {
        // Any object other than a SignalsPayload fails here with ClassCastException, so callers
        // must pass only that type.
        SignalsPayload mappingMaterialPayload = (SignalsPayload) o;
        JSONObject result = new JSONObject();
        JSONObject rootRequest = new JSONObject();
        JSONObject rootResponse = new JSONObject();
        rootRequest.put("base_url", mappingMaterialPayload.request.getBaseUrl());
        rootRequest.put("signals", mappingMaterialPayload.signals);
        rootResponse.put("body", mappingMaterialPayload.response.body);
        rootResponse.put("headers", zzq.zzkq().toJsonObject(mappingMaterialPayload.response.headers));
        rootResponse.put("response_code", mappingMaterialPayload.response.responseCode);
        rootResponse.put("latency", mappingMaterialPayload.response.latency);
        result.put("request", rootRequest);
        result.put("response", rootResponse);
        // Flags sit at the top level beside request and response, even though they are read from
        // the request.
        result.put("flags", mappingMaterialPayload.request.getFlags());
        return result;
    }
}
