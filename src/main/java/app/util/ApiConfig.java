/*
 * Holds the server endpoint URLs as static fields, which setBaseUrl recomputes together from one
 * base.
 */
package app.util;

/**
 * URLs of the app server, all built from one base URL. The system property "speakout.server"
 * (or setBaseUrl) points it at the server to use.
 */
public class ApiConfig {

    public static String baseUrl;
    public static String latestVersionUrl;
    public static String fileMd5ListUrl;
    public static String latestHtmlVersionUrl;
    public static String submitOpenidUrl;
    public static String launchImagesUrl;
    public static String adClickUrl;

    static {
        // Runs once when the class loads, so the system property must be set before ApiConfig is
        // first used. Later changes go through setBaseUrl.
        setBaseUrl(System.getProperty("speakout.server", "http://localhost:8080/"));
    }

    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
        latestVersionUrl = baseUrl + "app/version/latest";
        fileMd5ListUrl = baseUrl + "html/md5list";
        latestHtmlVersionUrl = baseUrl + "html/version/latest";
        submitOpenidUrl = baseUrl + "device/token";
        launchImagesUrl = baseUrl + "ad/launchImages";
        adClickUrl = baseUrl + "ad/click";
    }
}
