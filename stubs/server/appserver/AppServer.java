// Stand-in for the app's own server (api/AppService, app/util/ApiConfig), for tests and the start
// command: a JDK HttpServer on loopback that answers from a data folder.
//
// Data folder:
//   html/<appId>/<versionCode>[-<versionName>].zip   web-app bundles (appId "speakout" or a patch name)
//   app/<versionCode>[-<versionName>].apk            app packages
//   app/<versionCode>[-<versionName>].txt            what is new in that package (UTF-8), its updateDescription
//   ads/launch_images.json                           [{id, image (file in ads/), beginTime, endTime, click: {...}}]
//   ads/<image files>
//   records/                                         written here: ad_clicks.txt, tokens.txt, sts.txt
// Use: AppServer server = AppServer.start(dataDir); ApiConfig.setBaseUrl(server.url()); ... server.stop();
// or from a shell: java appserver.AppServer <dataDir> [port]
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class AppServer {

    private final HttpServer http;
    private final File dataDir;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private AppServer(HttpServer http, File dataDir) {
        this.http = http;
        this.dataDir = dataDir;
    }

    /** Starts on a free loopback port. */
    public static AppServer start(File dataDir) throws IOException {
        return start(dataDir, 0);
    }

    public static AppServer start(File dataDir, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final AppServer server = new AppServer(http, dataDir);
        http.createContext("/", exchange -> {
            try {
                server.handle(exchange);
            } catch (RuntimeException | IOException e) {
                server.send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        AppServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.url());
    }

    /** The base URL to hand to ApiConfig.setBaseUrl, e.g. "http://127.0.0.1:41234/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public File dataDir() {
        return dataDir;
    }

    public void stop() {
        http.stop(0);
    }

    /** advIds of the ad clicks reported, in order. */
    public List<String> adClicks() throws IOException {
        return records("ad_clicks.txt");
    }

    /** The device reports (push tokens) posted, one form "openId=..&session=..&.." each. */
    public List<String> tokens() throws IOException {
        return records("tokens.txt");
    }

    /** The STS credentials handed out, one "bookKey accessKeyId accessKeySecret securityToken" each. */
    public List<String> stsIssued() throws IOException {
        return records("sts.txt");
    }

    /** Zips the folder into html/<appId>/<versionCode>.zip: the bundle the app downloads next. */
    public File publishHtml(String appId, int versionCode, File folder) throws IOException {
        File zip = new File(dataDir, "html/" + appId + "/" + versionCode + ".zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            zipFolder(folder, "", out);
        }
        return zip;
    }

    private void zipFolder(File folder, String prefix, ZipOutputStream out) throws IOException {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                zipFolder(child, prefix + child.getName() + "/", out);
            } else {
                out.putNextEntry(new ZipEntry(prefix + child.getName()));
                Files.copy(child.toPath(), out);
                out.closeEntry();
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        switch (path) {
            case "/html/version/latest":
                sendJson(exchange, htmlVersion(query.get("appId")));
                return;
            case "/html/md5list":
                sendJson(exchange, md5List(query.get("appId"), query.get("versionCode")));
                return;
            case "/app/version/latest":
                sendJson(exchange, appVersion());
                return;
            case "/ad/launchImages":
                sendJson(exchange, launchImages(query.get("appId")));
                return;
            case "/ad/click":
                record("ad_clicks.txt", query.get("advId"));
                sendJson(exchange, envelope(0, "ok"));
                return;
            case "/device/token":
                record("tokens.txt", readBody(exchange));
                sendJson(exchange, envelope(0, "ok"));
                return;
            case "/oss/sts":
                sendJson(exchange, sts(query.get("bookKey")));
                return;
            default:
                break;
        }
        // Downloads: /html/download/<appId>/<file>, /app/download/<file>, /ad/image/<file>
        File file = null;
        if (path.startsWith("/html/download/")) {
            file = new File(dataDir, "html/" + path.substring("/html/download/".length()));
        } else if (path.startsWith("/app/download/")) {
            file = new File(dataDir, "app/" + path.substring("/app/download/".length()));
        } else if (path.startsWith("/ad/image/")) {
            file = new File(dataDir, "ads/" + path.substring("/ad/image/".length()));
        }
        if (file != null && file.isFile() && !path.contains("..")) {
            send(exchange, HttpURLConnection.HTTP_OK, "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject envelope(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        return json;
    }

    /** The highest <versionCode>[-<versionName>].<ext> in the folder, or null. */
    private File latest(File folder, String ext) {
        File best = null;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(ext) && (best == null || versionCode(f) > versionCode(best))) {
                    best = f;
                }
            }
        }
        return best;
    }

    private static int versionCode(File f) {
        String base = f.getName().substring(0, f.getName().lastIndexOf('.'));
        return Integer.parseInt(base.split("-", 2)[0]);
    }

    private static String versionName(File f) {
        String base = f.getName().substring(0, f.getName().lastIndexOf('.'));
        String[] parts = base.split("-", 2);
        return parts.length > 1 ? parts[1] : parts[0];
    }

    private String description(File apk) throws IOException {
        File text = new File(apk.getParentFile(), apk.getName().replaceAll("\\.apk$", ".txt"));
        return text.isFile() ? new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8).trim() : "";
    }

    private String publishTime(File f) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(f.lastModified()));
    }

    private JsonObject htmlVersion(String appId) throws IOException {
        File zip = appId == null ? null : latest(new File(dataDir, "html/" + appId), ".zip");
        if (zip == null) {
            return envelope(1, "no bundle for " + appId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("versionCode", versionCode(zip));
        data.addProperty("versionName", versionName(zip));
        data.addProperty("downUrl", url() + "html/download/" + appId + "/" + zip.getName());
        data.addProperty("updateDescription", "");
        data.addProperty("publishTime", publishTime(zip));
        data.addProperty("checksum", md5(Files.readAllBytes(zip.toPath())));
        data.addProperty("id", versionCode(zip));
        JsonObject json = envelope(0, "ok");
        json.add("data", data);
        return json;
    }

    private JsonObject md5List(String appId, String versionCode) throws IOException {
        File zip = null;
        File[] files = new File(dataDir, "html/" + appId).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".zip") && String.valueOf(versionCode(f)).equals(versionCode)) {
                    zip = f;
                }
            }
        }
        if (zip == null) {
            return envelope(1, "no bundle " + appId + " " + versionCode);
        }
        JsonArray list = new JsonArray();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("file", entry.getName());
                    item.addProperty("md5", md5(readAll(in)));
                    list.add(item);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject json = envelope(0, "ok");
        json.add("data", data);
        return json;
    }

    private JsonObject appVersion() throws IOException {
        File apk = latest(new File(dataDir, "app"), ".apk");
        if (apk == null) {
            return envelope(1, "no app package");
        }
        JsonObject data = new JsonObject();
        data.addProperty("versionCode", versionCode(apk));
        data.addProperty("versionName", versionName(apk));
        data.addProperty("downUrl", url() + "app/download/" + apk.getName());
        data.addProperty("updateDescription", description(apk));
        data.addProperty("publishTime", publishTime(apk));
        JsonObject json = envelope(0, "ok");
        json.add("data", data);
        return json;
    }

    private JsonObject launchImages(String appId) throws IOException {
        JsonArray data = new JsonArray();
        File list = new File(dataDir, "ads/launch_images.json");
        if (list.isFile()) {
            for (JsonElement element : JsonParser.parseString(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject entry = element.getAsJsonObject();
                JsonObject image = new JsonObject();
                image.addProperty("id", entry.get("id").getAsInt());
                image.addProperty("image", url() + "ad/image/" + entry.get("image").getAsString());
                image.addProperty("createTime", publishTime(list));
                image.addProperty("beginTime", entry.get("beginTime").getAsString());
                image.addProperty("endTime", entry.get("endTime").getAsString());
                image.addProperty("appId", appId);
                image.addProperty("status", 1);
                // The app reads the click target as a JSON text.
                image.addProperty("url", gson.toJson(entry.get("click")));
                data.add(image);
            }
        }
        JsonObject json = envelope(0, "ok");
        json.add("data", data);
        return json;
    }

    private JsonObject sts(String bookKey) throws IOException {
        JsonObject sts = new JsonObject();
        // Unlike real STS credentials, these are random hex made afresh on each call, so no
        // storage service would accept them; sts.txt keeps them so tests can match what the app
        // received.
        sts.addProperty("accessKeyId", "STS." + token(8));
        sts.addProperty("accessKeySecret", token(16));
        sts.addProperty("securityToken", token(24));
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        sts.addProperty("expiration", utc.format(new Date(System.currentTimeMillis() + 3600000L)));
        record("sts.txt", bookKey + " " + sts.get("accessKeyId").getAsString() + " "
                + sts.get("accessKeySecret").getAsString() + " " + sts.get("securityToken").getAsString());
        JsonObject json = envelope(0, "ok");
        json.addProperty("ossKey", bookKey + ".zip");
        json.addProperty("secret", token(16));
        json.add("sts", sts);
        return json;
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    private synchronized void record(String name, String line) throws IOException {
        File file = new File(dataDir, "records/" + name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized List<String> records(String name) throws IOException {
        File file = new File(dataDir, "records/" + name);
        return file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : Collections.<String>emptyList();
    }

    private static Map<String, String> parseForm(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return map;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return URLDecoder.decode(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, HttpURLConnection.HTTP_OK, "application/json; charset=UTF-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
