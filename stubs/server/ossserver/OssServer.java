// Stand-in for Alibaba Cloud OSS (the object store AliService downloads books from through the served
// oss-android-sdk), for tests and the start command: a JDK HttpServer on loopback that answers
// GetObject for the objects under <app server data>/oss/<bucket>/<key>, and only to requests signed
// (OSS V1 signature) with an STS credential the stand-in app server handed out.
// Use: OssServer oss = OssServer.start(appServer); System.setProperty("speakout.oss", oss.url()); ... oss.stop();
package ossserver;

import appserver.AppServer;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves objects from the app server's data directory for GetObject alone, checking each request's
 * OSS V1 signature against the STS credentials the app server has issued.
 */
public final class OssServer {

    private final HttpServer http;
    private final AppServer appServer;

    private OssServer(HttpServer http, AppServer appServer) {
        this.http = http;
        this.appServer = appServer;
    }

    public static OssServer start(AppServer appServer) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final OssServer server = new OssServer(http, appServer);
        http.createContext("/", exchange -> {
            try {
                server.handle(exchange);
            } catch (RuntimeException | IOException e) {
                server.error(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "InternalError", String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return server;
    }

    /** The endpoint for AliService ("speakout.oss"): an IP host, so the SDK asks for /<bucket>/<key>. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Puts an object into the bucket, as an upload would. */
    public File put(String bucket, String key, byte[] data) throws IOException {
        File file = new File(appServer.dataDir(), "oss/" + bucket + "/" + key);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        String[] parts = path.substring(1).split("/", 2);
        // Only GET is served, unlike OSS, which also takes PUT, HEAD and DELETE; objects are
        // loaded through put instead.
        if (!"GET".equals(exchange.getRequestMethod()) || parts.length < 2 || path.contains("..")) {
            error(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "InvalidRequest", "only GET /<bucket>/<key>");
            return;
        }
        if (!signedByIssuedCredential(exchange, path)) {
            error(exchange, HttpURLConnection.HTTP_FORBIDDEN, "AccessDenied", "the request is not signed with an issued STS credential");
            return;
        }
        File file = new File(appServer.dataDir(), "oss/" + parts[0] + "/" + parts[1]);
        if (!file.isFile()) {
            error(exchange, HttpURLConnection.HTTP_NOT_FOUND, "NoSuchKey", "The specified key does not exist.");
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        // The whole object is always sent as application/octet-stream, ignoring any Range header,
        // where OSS honours Range and returns the stored Content-Type.
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        exchange.getResponseBody().write(body);
    }

    // Authorization "OSS <accessKeyId>:<base64 HmacSHA1(secret, VERB\nContent-MD5\nContent-Type\nDate\n
    // x-oss-* headers\n/<bucket>/<key>)>", with the STS token in x-oss-security-token.
    private boolean signedByIssuedCredential(HttpExchange exchange, String resource) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String authorization = headers.getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("OSS ") || !authorization.contains(":")) {
            return false;
        }
        String accessKeyId = authorization.substring(4, authorization.lastIndexOf(':'));
        String signature = authorization.substring(authorization.lastIndexOf(':') + 1);
        Map<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, java.util.List<String>> header : headers.entrySet()) {
            String name = header.getKey().toLowerCase();
            if (name.startsWith("x-oss-")) {
                ossHeaders.put(name, header.getValue().get(0).trim());
            }
        }
        StringBuilder toSign = new StringBuilder(exchange.getRequestMethod()).append('\n')
                .append(value(headers, "Content-MD5")).append('\n')
                .append(value(headers, "Content-Type")).append('\n')
                .append(value(headers, "Date")).append('\n');
        for (Map.Entry<String, String> header : ossHeaders.entrySet()) {
            toSign.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        // Only the path is signed and the Date header's age is never checked, whereas OSS also
        // signs sub-resource query parameters and refuses requests too far from its clock.
        toSign.append(resource);
        for (String issued : appServer.stsIssued()) {
            // "bookKey accessKeyId accessKeySecret securityToken"
            String[] sts = issued.split(" ");
            if (sts[1].equals(accessKeyId) && sts[3].equals(ossHeaders.get("x-oss-security-token"))) {
                return signature.equals(hmacSha1(sts[2], toSign.toString()));
            }
        }
        return false;
    }

    private static String value(Headers headers, String name) {
        String value = headers.getFirst(name);
        return value == null ? "" : value.trim();
    }

    private static String hmacSha1(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
                + message + "</Message><RequestId>" + Long.toHexString(System.nanoTime())
                + "</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
