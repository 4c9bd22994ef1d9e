/*
 * Holds an API key, rejected at construction if null or empty, and builds a FirebaseApiKey from
 * it.
 */
package firebase.auth.internal;

import com.google.android.gms.common.internal.Preconditions;

public final class ApiKeyBuilder {

    private String apiKey;

    public ApiKeyBuilder(String key) {
        apiKey = Preconditions.checkNotEmpty(key);
    }

    public final FirebaseApiKey build() {
        return new FirebaseApiKey(apiKey);
    }
}
