// Stand-in for Firebase Cloud Messaging, for tests and the start command: the legacy HTTP send endpoint
// (POST fcm/send, what api/FcmApi posts to) on a JDK HttpServer on loopback, and the transport that
// hands tokens and messages to the app's FirebaseMessagingService (the MESSAGING_EVENT service of its
// manifest), as Google Play services does on a phone.
// Use: FcmServer fcm = FcmServer.start(); System.setProperty("speakout.fcm", fcm.url());
//      String token = fcm.issueToken(context); ... fcm.deliver(context); ... fcm.stop();
package fcmserver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.app.Service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Imitates the FCM legacy send endpoint and device transport: a message posted to fcm/send for a
 * token from issueToken or /fcm/register is only queued, and nothing reaches the app until
 * deliver(context) hands each queued message to its messaging service through Robolectric.
 */
public final class FcmServer {

    private final HttpServer http;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<JsonObject> pending = new CopyOnWriteArrayList<>();

    private FcmServer(HttpServer http) {
        this.http = http;
    }

    public static FcmServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final FcmServer server = new FcmServer(http);
        http.createContext("/fcm/send", exchange -> {
            try {
                server.send(exchange);
            } finally {
                exchange.close();
            }
        });
        // What the FirebaseInstanceId stand-in asks for a device's token.
        http.createContext("/fcm/register", exchange -> {
            try {
                String token = server.newToken();
                byte[] body = ("{\"token\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
                exchange.getResponseBody().write(body);
            } finally {
                exchange.close();
            }
        });
        http.start();
        return server;
    }

    /** The base URL for api/FcmApiFactory ("speakout.fcm"). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private String newToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return token;
    }

    /** Registers the device anew: a fresh token handed to the app's onNewToken. */
    public String issueToken(Context context) {
        String token = newToken();
        Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN);
        intent.putExtra("token", token);
        startMessagingService(context, intent);
        return token;
    }

    /** The tokens handed out. */
    public Set<String> tokens() {
        return tokens;
    }

    /** Messages accepted for the device and not yet delivered. */
    public List<JsonObject> pending() {
        return new ArrayList<>(pending);
    }

    /** Hands every pending message to the app, one MESSAGING_EVENT each. */
    public void deliver(Context context) {
        for (JsonObject message : pending) {
            pending.remove(message);
            Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
            intent.putExtra("from", "fcm-stand-in");
            intent.putExtra("google.message_id", message.get("message_id").getAsString());
            if (message.has("notification")) {
                for (Map.Entry<String, JsonElement> field : message.getAsJsonObject("notification").entrySet()) {
                    intent.putExtra("gcm.notification." + field.getKey(), field.getValue().getAsString());
                }
            }
            if (message.has("data")) {
                for (Map.Entry<String, JsonElement> field : message.getAsJsonObject("data").entrySet()) {
                    intent.putExtra(field.getKey(), field.getValue().getAsString());
                }
            }
            startMessagingService(context, intent);
        }
    }

    @SuppressWarnings("unchecked")
    private void startMessagingService(Context context, Intent intent) {
        // The app's messaging service is the one that takes MESSAGING_EVENT; tokens go there too.
        intent.setPackage(context.getPackageName());
        Intent event = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(event, 0);
        if (services.isEmpty()) {
            throw new IllegalStateException("no MESSAGING_EVENT service");
        }
        try {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(services.get(0).serviceInfo.name);
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // Legacy FCM: {"to": token, "notification": {...}, "data": {...}} with an Authorization header.
    private void send(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        int status = HttpURLConnection.HTTP_OK;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = HttpURLConnection.HTTP_BAD_METHOD;
        } else if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
            status = HttpURLConnection.HTTP_UNAUTHORIZED;
        } else {
            JsonObject message = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject result = new JsonObject();
            // Only a single "to" token is read, so a request naming devices through
            // registration_ids gets MissingRegistration here, though real FCM accepts that field.
            String to = message.has("to") ? message.get("to").getAsString() : null;
            boolean registered = to != null && tokens.contains(to);
            if (registered) {
                String id = "0:" + System.nanoTime();
                message.addProperty("message_id", id);
                pending.add(message);
                result.addProperty("message_id", id);
            } else {
                result.addProperty("error", to == null ? "MissingRegistration" : "NotRegistered");
            }
            reply.addProperty("multicast_id", System.nanoTime());
            reply.addProperty("success", registered ? 1 : 0);
            reply.addProperty("failure", registered ? 0 : 1);
            com.google.gson.JsonArray results = new com.google.gson.JsonArray();
            results.add(result);
            reply.add("results", results);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, status == HttpURLConnection.HTTP_OK ? body.length : -1);
        if (status == HttpURLConnection.HTTP_OK) {
            exchange.getResponseBody().write(body);
        }
    }
}
