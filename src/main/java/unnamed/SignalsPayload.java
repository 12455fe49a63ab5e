/*
 * Immutable holder grouping three parts: a signals request (base URL and flag JSON), the signals
 * JSON, and the response (body, headers, status code and latency). The constructors store the
 * objects they are given as they are, so later changes to those JSON objects or to the headers map
 * show through.
 */
package unnamed;

import org.json.JSONObject;

import java.util.Map;

/**
 * A signals request together with the response it got, as SignalsJsonEncoder encodes it.
 */
public class SignalsPayload {
    public final Request request;
    public final JSONObject signals;
    public final Response response;

    public SignalsPayload(Request request, JSONObject signals, Response response) {
        this.request = request;
        this.signals = signals;
        this.response = response;
    }

    /**
     * The base URL and flags are read through getters, unlike the public fields of the other
     * parts.
     */
    public static class Request {
        private final String baseUrl;
        private final JSONObject flags;

        public Request(String baseUrl, JSONObject flags) {
            this.baseUrl = baseUrl;
            this.flags = flags;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public JSONObject getFlags() {
            return flags;
        }
    }

    public static class Response {
        public final String body;
        public final Map<String, String> headers;
        public final int responseCode;
        public final long latency;

        public Response(String body, Map<String, String> headers, int responseCode, long latency) {
            this.body = body;
            this.headers = headers;
            this.responseCode = responseCode;
            this.latency = latency;
        }
    }
}
