/*
 * Checks, against loopback servers, how the app stays current. DownloadService must fetch a newer
 * published bundle. HttpManager must write a body sent without a length. The bridge's
 * checkLatestHtmlVersion must install a patch into the patch directory and answer a named page
 * callback. getCache must hand a preCached response to the page. An AppServer is started before
 * each test and stopped after it. The tests wait with await on file lengths or on the last
 * evaluated script rather than sleeping for a fixed time.
 */
package app.zalverex;

import static com.calradex.android.speakout.AppRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calradex.android.speakout.Activity.SplashActivity;
import com.calradex.android.speakout.AppRunner;
import com.calradex.android.speakout.DownloadService;
import com.calradex.android.speakout.js.JavaScriptInterface;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import api.HttpManager;
import app.AppContext;
import app.util.MD5Util;
import appserver.AppServer;

/** The web apps kept current: the bundle fetched from the app's start, patch bundles, the preCaches handed to the page. */
@RunWith(RobolectricTestRunner.class)
public class WebUpkeepTest {
    /**
     * Created per test by AppRunner.appServer and stopped in tearDown, which runs even when a test
     * fails.
     */
    private AppServer appServer;

    @Before
    public void setUp() throws Exception {
        appServer = AppRunner.appServer();
    }

    @After
    public void tearDown() {
        appServer.stop();
    }

    @Test
    public void appStartFetchesANewerWebAppThroughDownloadService() throws Exception {
        File bundle = Files.createTempDirectory("bundle").toFile();
        // This is a minimal bundle: one config.json giving htmlVersion 2 and no tabs.
        Files.write(new File(bundle, "config.json").toPath(), "{\"htmlVersion\": 2, \"tabs\": []}".getBytes(StandardCharsets.UTF_8));
        // This URL is what the service is expected to download for app "speakout", version 2; its
        // MD5 names the local zip below.
        String downUrl = appServer.url() + "html/download/speakout/2.zip";
        File published = appServer.publishHtml("speakout", 2, bundle);
        // Runs the service as if it had been started; it is expected to find version 2 on the
        // server and download it.
        AppRunner.runStartedService(DownloadService.class);
        // Downloads are named by the MD5 of their URL plus ".zip", so the test can find the file
        // without asking the service.
        File zip = new File(AppContext.getInstance().getDownloadDir(), MD5Util.md5(downUrl) + ".zip");
        // A length equal to the published zip marks the whole file as written; a shorter file
        // means the download is still going.
        await(() -> zip.length() == published.length());
    }

    @Test
    public void aDownloadSentWithoutALengthIsWrittenWhole() throws Exception {
        byte[] zip = new byte[10000];
        // Port 0 lets the system choose a free port, which is read back from getAddress when the
        // URL is built.
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", exchange -> {
            // A response length of 0 makes the JDK server send a chunked body with no
            // Content-Length, which is the case this test covers.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(zip);
            exchange.close();
        });
        chunked.start();
        File file = new File(AppContext.getInstance().getDownloadDir(), "chunked.zip");
        HttpManager.getInstance().downloadText("http://127.0.0.1:" + chunked.getAddress().getPort() + "/1.zip", file.getAbsolutePath(), null, null);
        try {
            // All 10000 bytes must reach the file. The server is stopped in finally so that a
            // timeout in await does not leave it running.
            await(() -> file.length() == zip.length);
        } finally {
            chunked.stop(0);
        }
    }

    @Test
    public void patchBundleInstallsForItsWebApp() throws Exception {
        File reader = Files.createTempDirectory("reader").toFile();
        Files.write(new File(reader, "config.json").toPath(), "{\"htmlVersion\": 3}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(reader, "index.html").toPath(), "<p>reader</p>".getBytes(StandardCharsets.UTF_8));
        appServer.publishHtml("reader", 3, reader);
        // The bridge is reached through the WebView of a launched SplashActivity.
        WebView webView = AppRunner.webView(AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)));

        // "patchReady" names the page function the answer is evaluated into, with true once the
        // reader bundle is installed.
        AppRunner.bridge(webView).checkLatestHtmlVersion("reader", "patchReady");
        await(() -> "patchReady(true)".equals(shadowOf(webView).getLastEvaluatedJavascript()));
        // The installed patch sits under the patch directory, in a folder named after its web app.
        assertTrue(new File(AppContext.getInstance().getPatchDir(), "reader/index.html").isFile());

        // A web app the server never published is answered with false.
        AppRunner.bridge(webView).checkLatestHtmlVersion("unknown", "patchReady");
        await(() -> "patchReady(false)".equals(shadowOf(webView).getLastEvaluatedJavascript()));
    }

    @Test
    public void preCacheIsServedToThePageFromTheCacheOnce() throws Exception {
        // The web app an earlier run installed lists a URL to fetch ahead; the preload service reads it when bound.
        String url = appServer.url() + "ad/launchImages";
        // Starts from the packaged config and only swaps its empty preCaches list for one holding
        // url. If the asset does not contain that exact text, replace changes nothing and the test
        // fails.
        String config = new String(Files.readAllBytes(new File("src/main/assets/local_bundle/config.json").toPath()), StandardCharsets.UTF_8);
        File webApp = AppContext.getInstance().getDataDir();
        Files.write(new File(webApp, "config.json").toPath(), config.replace("\"preCaches\": []", "\"preCaches\": [\"" + url + "\"]").getBytes(StandardCharsets.UTF_8));
        // Points the app at the data directory, so the config written above is the one read when
        // the activity launches.
        DataManager.getInstance().saveBasePath(webApp.getAbsolutePath());
        JavaScriptInterface page = AppRunner.bridge(AppRunner.webView(AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class))));
        // The first read returns the served body; the second returns null, so each cached entry is
        // handed to the page once.
        assertEquals("{\"code\":0,\"message\":\"ok\",\"data\":[]}", page.getCache(url));
        assertNull(page.getCache(url));
    }
}
