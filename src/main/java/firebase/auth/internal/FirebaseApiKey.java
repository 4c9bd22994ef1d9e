/*
 * Carries the API key as the options of the auth Api. Instances are compared and hashed by the key
 * string alone, so two instances built from the same key count as equal options.
 */
package firebase.auth.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

/**
 * The options for the Firebase Auth API.
 */
public final class FirebaseApiKey
        extends BaseApiOptions
        implements Api.ApiOptions.HasOptions {

    private final String key;

    FirebaseApiKey(String key) {
        // Package-private, so outside code goes through ApiKeyBuilder; a null or empty key fails
        // here with the given message.
        this.key = Preconditions.checkNotEmpty(key, "A valid API key must be provided");
    }

    public final String getApiKey() {
        return key;
    }

    @Override
    public final Object clone() {
        // Rebuilds through ApiKeyBuilder, giving a new instance that equals this one; the key is
        // checked again but is already non-empty.
        return (new ApiKeyBuilder(this.key)).build();
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof FirebaseApiKey)) {
            return false;
        } else {
            FirebaseApiKey otherKey = (FirebaseApiKey) other;
            return Objects.equal(key, otherKey.key);
        }
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(key);
    }
}
