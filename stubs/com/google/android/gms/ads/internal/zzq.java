/*
 * Stand-in for Play Services Ads' internal com.google.android.gms.ads.internal.zzq (Play Services
 * Ads is not served here): zzkq() gives the helper whose toJsonObject turns response headers
 * into a JSONObject.
 */
package com.google.android.gms.ads.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class zzq {
    private static final zzq instance = new zzq();

    public static zzq zzkq() {
        return instance;
    }

    public JSONObject toJsonObject(Map<String, String> headers) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            json.put(header.getKey(), header.getValue());
        }
        return json;
    }
}
