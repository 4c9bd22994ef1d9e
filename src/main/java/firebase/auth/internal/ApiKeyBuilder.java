package firebase.auth.internal;

public final class ApiKeyBuilder {

    private String apiKey;

    /**
     * The key is stored as given; every build() returns a new FirebaseApiKey holding it.
     */
    public ApiKeyBuilder(String key) {
        apiKey = o3.u_2.g(key);
    }

    public final FirebaseApiKey build() {
        return new FirebaseApiKey(apiKey);
    }
}
