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
import com.calradex.android.speakout.FileMd5Service;
import com.calradex.android.speakout.js.JavaScriptInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import app.AppContext;
import app.util.CommonPrefs;
import appserver.AppServer;

/** The web app kept current: its files checked against the server's md5 list, patch bundles, preCaches. */
@RunWith(RobolectricTestRunner.class)
public class WebUpkeepTest {
    private AppServer appServer;
    private File configDir;

    @Before
    public void setUp() throws Exception {
        appServer = AppRunner.appServer();
        configDir = AppContext.getInstance().getConfigDir();
    }

    @After
    public void tearDown() {
        appServer.stop();
    }

    /** The built-in bundle as an earlier run installed it: version 1, also the server's latest. */
    private void installBundle(String preCache) throws Exception {
        Path from = Paths.get("src/main/assets/local_bundle");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = configDir.toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to);
                }
            }
        }
        File config = new File(configDir, "config.json");
        String json = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        Files.write(config.toPath(), json.replace("\"preCaches\": []", "\"preCaches\": [\"" + preCache + "\"]").getBytes(StandardCharsets.UTF_8));
        CommonPrefs.getInstance().writeVersionCode(1);
        DataManager.getInstance().saveSessionId(configDir.getAbsolutePath());
        appServer.publishHtml("speakout", 1, configDir);
    }

    private JavaScriptInterface launch() throws Exception {
        WebView webView = AppRunner.webView(AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)));
        return AppRunner.bridge(webView);
    }

    @Test
    public void changedWebAppFileIsCaughtAgainstTheMd5List() throws Exception {
        installBundle(appServer.url() + "ad/launchImages");
        launch();
        AppRunner.runStartedService(FileMd5Service.class);
        await(() -> DataManager.getInstance().getFileMd5List());
        assertEquals(1, CommonPrefs.getInstance().readVersionCode());

        Files.write(new File(configDir, "home/index.html").toPath(), "<p>changed</p>".getBytes(StandardCharsets.UTF_8));
        DataManager.getInstance().setFileMd5List(null);
        Robolectric.buildService(FileMd5Service.class).create();
        await(() -> DataManager.getInstance().getFileMd5List());
        assertEquals(0, CommonPrefs.getInstance().readVersionCode());
    }

    @Test
    public void patchBundleInstallsForItsWebApp() throws Exception {
        File reader = Files.createTempDirectory("reader").toFile();
        Files.write(new File(reader, "config.json").toPath(), "{\"htmlVersion\": 3}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(reader, "index.html").toPath(), "<p>reader</p>".getBytes(StandardCharsets.UTF_8));
        appServer.publishHtml("reader", 3, reader);
        WebView webView = AppRunner.webView(AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)));

        AppRunner.bridge(webView).checkLatestHtmlVersion("reader", "patchReady");
        await(() -> "patchReady(true)".equals(shadowOf(webView).getLastEvaluatedJavascript()));
        assertTrue(new File(AppContext.getInstance().getPatchDir(), "reader/index.html").isFile());

        AppRunner.bridge(webView).checkLatestHtmlVersion("unknown", "patchReady");
        await(() -> "patchReady(false)".equals(shadowOf(webView).getLastEvaluatedJavascript()));
    }

    @Test
    public void preCacheIsServedFromTheCacheOnce() throws Exception {
        String url = appServer.url() + "ad/launchImages";
        installBundle(url);
        JavaScriptInterface bridge = launch();
        assertEquals("{\"code\":0,\"message\":\"ok\",\"data\":[]}", bridge.getCache(url));
        assertNull(bridge.getCache(url));
    }
}
