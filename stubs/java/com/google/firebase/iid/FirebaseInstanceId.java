package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for firebase-iid's FirebaseInstanceId. The served library gets its token from Google Play
 * services (an RPC this host has no service for: MISSING_INSTANCEID_SERVICE); this one registers the
 * device with the FCM endpoint that the "speakout.fcm" setting names (POST fcm/register, answered
 * {"token": ...}), once per process, and hands the token out through a Task as the library does.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private volatile String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final TaskCompletionSource<InstanceIdResult> result = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (token == null) {
                        token = register();
                    }
                    final String registered = token;
                    result.setResult(new InstanceIdResult() {
                        @Override
                        public String getToken() {
                            return registered;
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    result.setException(e);
                }
            }
        }).start();
        return result.getTask();
    }

    /**
     * Sends a POST with an empty body. A reply other than HTTP 200, or JSON without a string token
     * field, fails the Task. The real library never makes this HTTP call and goes through Google
     * Play services instead.
     */
    private static String register() throws IOException {
        URL url = new URL(System.getProperty("speakout.fcm", "https://fcm.googleapis.com/") + "fcm/register");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().close();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("FCM register: HTTP " + connection.getResponseCode());
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().get("token").getAsString();
        }
    }
}
