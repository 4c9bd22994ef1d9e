/*
 * Collects GET parameters in insertion order and turns them into a URL-encoded query string.
 * build, buildQuery and toQueryString all return the same text.
 */
package api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a GET request; the query string is appended straight to an ApiConfig URL,
 * e.g. "?appId=speakout&htmlVersion=3".
 */
public class RequestParams {

    /**
     * LinkedHashMap keeps the order in which keys were first put. Putting a key again replaces its
     * value in place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        // String.valueOf turns a null value into the text "null".
        params.put(key, String.valueOf(value));
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public String build() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The first pair starts with "?" and the rest with "&". With no parameters the
                // result is the empty string. Keys and values are form-encoded as UTF-8, so a
                // space becomes "+".
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    public String buildQuery() {
        return build();
    }

    public String toQueryString() {
        return build();
    }
}
