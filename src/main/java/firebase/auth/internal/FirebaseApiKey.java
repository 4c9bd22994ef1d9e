package firebase.auth.internal;

import app.playservices.t_2;

/**
 * The options for the Firebase Auth API.
 */
public final class FirebaseApiKey
        extends BaseApiOptions
        implements com.google.android.gms.common.api.a_2.d_2.c_2 {

    private final String key;

    /**
     * Package-private; instances come from ApiKeyBuilder.
     */
    FirebaseApiKey(String key) {
        this.key = o3.u_2.h(key, "A valid API key must be provided");
    }

    public final String getApiKey() {
        return key;
    }

    @Override
    public final Object clone() {
        // Makes a new instance through the builder instead of calling super.clone(); the copy
        // equals this one.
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
            // Equality and hashCode both depend only on key, so equal keys hash alike.
            return t_2.a(key, otherKey.key);
        }
    }

    @Override
    public final int hashCode() {
        return t_2.b(key);
    }
}
