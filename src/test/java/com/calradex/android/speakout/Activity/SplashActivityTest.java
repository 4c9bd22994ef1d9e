/*
 * Runs the app's start against a local AppServer kept in a temporary folder. Before each test the
 * app's singletons are reset as if in a new process, the server is started and ApiConfig is
 * pointed at it; then SplashActivity is built and the test waits for the activity it starts.
 * Bundles made by bundle() are published to test the two-step update, where the main screen
 * downloads and the next splash installs, and the checksum checks. A launch_images.json in the
 * server's ads folder drives the launch-image test. Waiting advances the main looper's clock while
 * polling, because answers come from other threads and splash steps are timed.
 */
package com.calradex.android.speakout.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calradex.android.speakout.FileMd5Service;
import com.calradex.android.speakout.MyApplication;
import com.calradex.android.speakout.PreloadService;
import com.calradex.android.speakout.AppRunner;
import com.calradex.android.speakout.R;
import com.calradex.android.speakout.model.navigationbar.BottomInfo;
import com.calradex.android.speakout.model.navigationbar.MenuInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import app.AppContext;
import app.ads.AdManager;
import app.util.ApiConfig;
import app.util.ClientUtil;
import app.util.CommonPrefs;
import app.util.MD5Util;
import app.zalverex.DataManager;
import app.zalverex.ZalveRexManager;
import appserver.AppServer;

/** The app's start (MyApplication, SplashActivity) against the stand-in app server. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Holds the server's data and the generated bundles; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Must run before the server and the splash, so that no singleton keeps the previous
        // test's state or base URL.
        AppRunner.newProcess();
        server = AppServer.start(tmp.newFolder("server"));
        ApiConfig.setBaseUrl(server.url());
    }

    @After
    public void tearDown() {
        // Some tests stop the server early; this still runs after them.
        server.stop();
    }

    private ActivityController<SplashActivity> startSplash(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    /**
     * Each poll advances the main looper by one second so timed splash steps fall due. The intent
     * is only peeked at while waiting and is taken once it exists.
     */
    private static Intent nextStarted(final SplashActivity splash) throws Exception {
        AppRunner.await(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(splash).getNextStartedActivity();
    }

    /** A bundle like the built-in one, with its own version, tab names and pages. */
    private File bundle(int version) throws IOException {
        File dir = tmp.newFolder("bundle" + version);
        StringBuilder tabs = new StringBuilder();
        // Each tab's index.html text names the tab and the version, so an install can be checked
        // by content. Each link is the page plus a hash route of the same name, for example
        // books/index.html#/books.
        for (String tab : new String[]{"news", "books", "me"}) {
            new File(dir, tab).mkdirs();
            Files.write(new File(dir, tab + "/index.html").toPath(), ("<h1>" + tab + " v" + version + "</h1>").getBytes(StandardCharsets.UTF_8));
            tabs.append(tabs.length() == 0 ? "" : ",").append("{\"id\":\"").append(tab).append("\",\"name\":\"").append(tab)
                    .append("\",\"zhName\":\"").append(tab).append("\",\"link\":\"").append(tab).append("/index.html#/").append(tab).append("\"}");
        }
        // config.json carries the version number and the three tabs written above.
        Files.write(new File(dir, "config.json").toPath(),
                ("{\"htmlVersion\":" + version + ",\"tabs\":[" + tabs + "]}").getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    private static File downloadedZip(String downUrl) throws Exception {
        // A download is stored under the md5 of its URL plus .zip, so a test can find it or plant
        // a file in its place.
        return new File(AppContext.getPaths().getDownloadDir(), MD5Util.md5(downUrl) + ".zip");
    }

    @Test
    public void applicationStartBindsServicesAndPreloadsTheListedUrls() throws Exception {
        // The session's config.json lists a URL to fetch ahead; the preload service reads it once bound.
        final String url = server.url() + "html/version/latest?appId=speakout";
        // The file is written into the data folder, and that folder is saved as the base path
        // where the preload service reads config.json.
        File root = AppContext.getInstance().getDataDir();
        Files.write(new File(root, "config.json").toPath(), ("{\"tabs\":[],\"preCaches\":[\"" + url + "\"]}").getBytes(StandardCharsets.UTF_8));
        DataManager.getInstance().saveBasePath(root.getAbsolutePath());

        // The music and preload services are bound asynchronously, so the test polls until both
        // references are set.
        AppRunner.await(new Callable<Boolean>() {
            public Boolean call() {
                return AppContext.getInstance().getMusicService() != null && ((MyApplication) AppContext.getInstance().getContext()).preloadService != null;
            }
        });
        final PreloadService preload = ((MyApplication) AppContext.getInstance().getContext()).preloadService;
        // No bundle is published, so the server answers this URL with its no-bundle message. A
        // second getCache returns null, so each cached answer is handed out only once.
        String cached = preload.getCache(url);
        assertTrue(cached, cached.contains("no bundle for speakout"));
        assertNull("a cached answer is handed out once", preload.getCache(url));

        ActivityController<SplashActivity> splash = startSplash(new Intent());
        // A started splash becomes AppContext's current activity.
        assertEquals(splash.get(), AppContext.getInstance().getCurrentActivity());
        assertTrue(root.getAbsolutePath().endsWith("Android/data/com.calradex.android.speakout/cache/speakout/config"));
    }

    @Test
    public void withTheServerStoppedTheSplashGoesOnWithTheBuiltInTabs() throws Exception {
        // With the server stopped, every request fails and the splash must fall back to the
        // built-in assets bundle.
        server.stop();
        SplashActivity splash = startSplash(new Intent()).get();

        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///android_asset", DataManager.getInstance().getBasePath());
        BottomInfo info = DataManager.getInstance().getBottomInfo();
        assertEquals(3, info.tabs.size());
        MenuInfo discover = info.tabs.get(1);
        // Tab links are kept relative to the bundle. ClientUtil.parseUrl joins one with the base
        // path and local_bundle, giving the discover URL asserted here.
        assertEquals("file:///android_asset/local_bundle/discover/index.html#/discover", ClientUtil.parseUrl(discover.link));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aNewerBundleIsDownloadedThenInstalledOnTheNextStart() throws Exception {
        // Version 2 is published before the first start, and that start only has to reach the main
        // screen.
        server.publishHtml("speakout", 2, bundle(2));
        nextStarted(startSplash(new Intent()).get());

        // The main screen's check downloads the zip; nothing is installed yet.
        ZalveRexManager.getInstance().checkHtmlZipUpdate();
        String downUrl = server.url() + "html/download/speakout/2.zip";
        final File zip = downloadedZip(downUrl);
        // The download runs off the main thread. The wait ends when the local zip is as long as
        // the published one.
        AppRunner.await(new Callable<Boolean>() {
            public Boolean call() {
                return zip.length() == new File(server.dataDir(), "html/speakout/2.zip").length();
            }
        });
        // Nothing has been unzipped yet, because installing waits for the next start.
        assertFalse(ClientUtil.isUnzipExist());

        SplashActivity second = startSplash(new Intent()).get();
        nextStarted(second);
        File root = AppContext.getInstance().getDataDir();
        assertEquals(root.getAbsolutePath(), DataManager.getInstance().getBasePath());
        assertEquals(2, CommonPrefs.getInstance().readVersionCode());
        assertEquals(2, DataManager.getInstance().getHtmlVersionCode());
        assertFalse("the installed zip is removed", zip.exists());
        MenuInfo books = DataManager.getInstance().getBottomInfo().tabs.get(1);
        assertEquals("file://" + new File(root, "books/index.html").getAbsolutePath() + "#/books", books.link);
        assertEquals("<h1>books v2</h1>", new String(Files.readAllBytes(new File(root, "books/index.html").toPath()), StandardCharsets.UTF_8));

        // The server's md5 list no longer matches once an installed file changes: the version is reset.
        Files.write(new File(root, "me/index.html").toPath(), "changed".getBytes(StandardCharsets.UTF_8));
        // Creating FileMd5Service starts the check. The wait passes once the stored version code
        // has been reset to 0 after the changed file.
        Robolectric.buildService(FileMd5Service.class).create();
        AppRunner.await(new Callable<Boolean>() {
            public Boolean call() {
                return CommonPrefs.getInstance().readVersionCode() == 0;
            }
        });
    }

    @Test
    public void aZipWhoseChecksumDiffersIsDeletedAndNotInstalled() throws Exception {
        // An empty file is planted where the version 3 download belongs. Its checksum cannot match
        // the published zip, so the start deletes it, unzips nothing and keeps the built-in
        // bundle.
        server.publishHtml("speakout", 3, bundle(3));
        File zip = downloadedZip(server.url() + "html/download/speakout/3.zip");
        zip.getParentFile().mkdirs();
        new FileOutputStream(zip).close();

        Intent next = nextStarted(startSplash(new Intent()).get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(zip.exists());
        assertFalse(ClientUtil.isUnzipExist());
        assertEquals("file:///android_asset", DataManager.getInstance().getBasePath());
    }

    @Test
    public void aCachedLaunchImageShowsWithCountdownAndATapOpensItsPage() throws Exception {
        // Times are written in this pattern in the default time zone. Entry 7 began a minute ago
        // and entry 8 begins in a minute; both end in an hour.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        File ads = new File(server.dataDir(), "ads");
        ads.mkdirs();
        // The image is copied from the app's own assets, so a real PNG is served.
        Files.copy(new File("src/main/assets/local_bundle/icons/tab_selected.png").toPath(), new File(ads, "spring.png").toPath());
        String click = "{\"type\":0,\"toastTip\":\"\",\"params\":{\"id\":\"9\",\"targetName\":\"book\"},\"urlWithParams\":{\"url\":\"index/index.html#/book\"}}";
        Files.write(new File(ads, "launch_images.json").toPath(), ("[{\"id\":7,\"image\":\"spring.png\",\"beginTime\":\"" + format.format(new Date(now - 60000))
                + "\",\"endTime\":\"" + format.format(new Date(now + 3600000)) + "\",\"click\":" + click + "},"
                + "{\"id\":8,\"image\":\"spring.png\",\"beginTime\":\"" + format.format(new Date(now + 60000))
                + "\",\"endTime\":\"" + format.format(new Date(now + 3600000)) + "\",\"click\":" + click + "}]").getBytes(StandardCharsets.UTF_8));

        // The first start fetches and caches the list; only the image whose time has come is picked.
        nextStarted(startSplash(new Intent()).get());
        AppRunner.await(new Callable<Boolean>() {
            public Boolean call() {
                return AdManager.getInstance().getCachedLaunchImages() != null;
            }
        });
        // Both entries are cached, but only id 7 is already current, so the random pick can only
        // be 7.
        assertEquals(2, AdManager.getInstance().getCachedLaunchImages().size());
        assertEquals(7, AdManager.getInstance().getRandomLaunchImage().id);

        // The cache is filled by now, so this start shows the image once it is ready.
        final SplashActivity splash = startSplash(new Intent()).get();
        final View adView = splash.findViewById(R.id.adview);
        AppRunner.await(new Callable<Boolean>() {
            public Boolean call() {
                return adView.getVisibility() == View.VISIBLE;
            }
        });
        TextView skip = splash.findViewById(R.id.skip_btn);
        String first = skip.getText().toString();
        // After 1.5 seconds the number in the skip label must have gone down, so the first text
        // compares greater than the current one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(first + " " + skip.getText(), first.startsWith("跳過") && first.compareTo(skip.getText().toString()) > 0);

        // Tapping the image opens WebActivity with the click's URL in weburl, and the ad id 7 is
        // reported to the server off the main thread.
        splash.findViewById(R.id.ad_image_rl).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("weburl"), next.getStringExtra("weburl").contains("index/index.html#/book"));
        AppRunner.await(new Callable<Boolean>() {
            public Boolean call() throws IOException {
                return server.adClicks().contains("7");
            }
        });

        // Left alone, the ad counts down and the main screen follows.
        final SplashActivity untouched = startSplash(new Intent()).get();
        AppRunner.await(new Callable<Boolean>() {
            public Boolean call() {
                return untouched.findViewById(R.id.adview).getVisibility() == View.VISIBLE;
            }
        });
        // Six seconds covers the whole countdown, after which MainActivity is started and the
        // splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(MainActivity.class.getName(), shadowOf(untouched).getNextStartedActivity().getComponent().getClassName());
        assertTrue(untouched.isFinishing());
    }

    @Test
    public void aNotificationLaunchOpensTheMainScreenWithItsPage() throws Exception {
        // The splash passes the urlWithParams JSON on unchanged as EXTRA_PARAM1, and the type
        // string "3" as the int 3 in EXTRA_PARAM2.
        Intent intent = new Intent(new String("com.calradex.android.speakout_notification"));
        intent.putExtra("type", "3");
        intent.putExtra("urlWithParams", "{\"url\":\"index/index.html#/scan\"}");
        Intent next = nextStarted(startSplash(intent).get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"url\":\"index/index.html#/scan\"}", next.getStringExtra("EXTRA_PARAM1"));
        assertEquals(3, next.getIntExtra("EXTRA_PARAM2", -1));
    }
}
