/*
 * Drives the book download queue through the page's bridge against a local app server and OSS
 * server. setUp launches from the splash screen to the main activity and keeps that activity's
 * WebView and bridge. Each test puts zipped books in a bucket, queues them with addToDownloadQueue
 * and awaits the status AliService records for a book key. It then checks the extracted files, the
 * tokens issued and the saved queue. Failures come from a missing object, a broken token URL, a
 * truncated zip and a file standing where an unzip folder must go.
 */
package com.calradex.android.speakout.ali;

import static com.calradex.android.speakout.AppRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.calradex.android.speakout.Activity.MainActivity;
import com.calradex.android.speakout.Activity.SplashActivity;
import com.calradex.android.speakout.AppRunner;
import com.calradex.android.speakout.js.JavaScriptInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.AppContext;
import app.util.CommonPrefs;
import appserver.AppServer;
import ossserver.OssServer;

@RunWith(RobolectricTestRunner.class)
public class AliServiceTest {
    private AppServer appServer;
    private OssServer oss;
    private WebView webView;
    private JavaScriptInterface bridge;

    @Before
    public void setUp() throws Exception {
        appServer = AppRunner.appServer();
        oss = OssServer.start(appServer);
        // Set before launching, so it is already in place when the app starts.
        System.setProperty("speakout.oss", oss.url());
        MainActivity main = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        webView = AppRunner.webView(main);
        bridge = AppRunner.bridge(webView);
    }

    @After
    public void tearDown() {
        // Stopped in reverse order of starting, because the OSS server was started on the app
        // server.
        oss.stop();
        appServer.stop();
    }

    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The archive is complete only once the stream is closed, so the bytes are taken after the
        // try block.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private String param(String bookKey, String webAppId) {
        // For example, param("book1", null) gives {"bookKey":"book1","url":"<server
        // url>oss/sts?bookKey=book1","title":"book1"}. A non-null webAppId adds a webAppId field.
        return "{\"bookKey\":\"" + bookKey + "\",\"url\":\"" + appServer.url() + "oss/sts?bookKey=" + bookKey
                + "\",\"title\":\"" + bookKey + "\"" + (webAppId == null ? "" : ",\"webAppId\":\"" + webAppId + "\"") + "}";
    }

    private static int status(String bookKey) {
        // Reads the first download cache entry recorded for the key.
        return AliService.getInstance().getDownloadCache(bookKey).get(0).status;
    }

    @Test
    public void bookQueuedByThePageDownloadsUnzipsAndIsReported() throws Exception {
        oss.put("example-bucket", "book1.zip", zip("chapter1.html", "<p>第一章</p>"));
        bridge.addToDownloadQueue(param("book1", null));
        // The progress JSON is passed to the page as a quoted string, so its inner quotes appear
        // escaped in the script.
        await(() -> shadowOf(webView).getLastEvaluatedJavascript().contains("\\\"status\\\":9"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("downloadProgress(\"[{\\\"bookKey\\\":\\\"book1\\\""));
        assertTrue(new File(AppContext.getInstance().getBookDir(), "book1/chapter1.html").isFile());
        await(() -> bridge.getLocalCompleteBooks("book1").contains("\"status\":9"));
    }

    @Test
    public void failedBookLeavesTheQueueMovingAndARepeatIsQueuedOnce() throws Exception {
        oss.put("example-bucket", "book2.zip", zip("chapter1.html", "<p>第一章</p>"));
        bridge.addToDownloadQueue(param("missing", null));
        bridge.addToDownloadQueue(param("book2", "reader"));
        // The identical second request is marked a repeat at once. The book still completes, and
        // only one token is issued for it.
        bridge.addToDownloadQueue(param("book2", "reader"));
        assertEquals(AliStatus.EpubStateErrorRepeat, status("book2"));
        await(() -> status("book2") == AliStatus.EpubStateComplete);
        assertEquals(AliStatus.EpubStateDownloadError, status("missing"));
        // With a webAppId, the book is unpacked under that app's folder in the patch directory
        // rather than in the book directory.
        assertTrue(new File(AppContext.getInstance().getPatchDir(), "reader/epub/book2/chapter1.html").isFile());
        assertEquals(1, appServer.stsIssued().stream().filter(line -> line.startsWith("book2 ")).count());
    }

    @Test
    public void booksThatFailToBeFetchedWrittenOrUnzippedLeaveTheQueueAndTheNextOneDownloads() throws Exception {
        byte[] book = zip("chapter1.html", "<p>第一章</p>");
        for (String key : new String[]{"slash", "taken", "book3"}) {
            oss.put("example-bucket", key + ".zip", book);
        }
        // Only the first 50 bytes of a valid zip, which cannot be unzipped.
        oss.put("example-bucket", "damaged.zip", Arrays.copyOf(book, 50));
        // A plain file named taken sits where the taken book's webAppId folder would go, so
        // unzipping there fails.
        assertTrue(new File(AppContext.getInstance().getPatchDir(), "taken").createNewFile());
        // Replacing the token path leaves a url with no token endpoint, so getting the token
        // fails.
        bridge.addToDownloadQueue(param("notoken", null).replace("oss/sts", "none"));
        await(() -> status("notoken") == AliStatus.EpubStateGETTokenFail);
        // Advances the main clock 31 s after that failure before queueing more books.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        // A slash in the title makes this book end with a download error.
        bridge.addToDownloadQueue(param("slash", null).replace("\"title\":\"slash\"", "\"title\":\"Vol 1/2\""));
        bridge.addToDownloadQueue(param("damaged", null));
        bridge.addToDownloadQueue(param("taken", "taken"));
        bridge.addToDownloadQueue(param("book3", null));
        await(() -> status("book3") == AliStatus.EpubStateComplete);
        assertEquals(AliStatus.EpubStateDownloadError, status("slash"));
        assertEquals(AliStatus.EpubStateUnZipError, status("damaged"));
        assertEquals(AliStatus.EpubStateUnZipError, status("taken"));
        // Once the queue has run, the queue saved in the preferences is empty.
        await(() -> TextUtils.isEmpty(CommonPrefs.getInstance().getString(AliService.KEY_LOCAL_DOWNLOAD_QUEUE)));
    }
}
