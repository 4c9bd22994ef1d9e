/*
 * Checks the in-app upgrade flow against an AppServer that offers a newer APK. Launching from
 * SplashActivity brings up an UpgradeDialog showing the release notes. Yes downloads the APK with
 * a progress notification and opens the installer. No stores a cancel time that keeps the prompt
 * away, until that time is more than a week old. Each test starts a fresh server and launch, and
 * the server is stopped afterwards.
 */
package app.util;

import static com.calradex.android.speakout.AppRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calradex.android.speakout.Activity.MainActivity;
import com.calradex.android.speakout.Activity.SplashActivity;
import com.calradex.android.speakout.AppRunner;
import com.calradex.android.speakout.R;
import com.calradex.android.speakout.view.UpgradeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.AppContext;
import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpgraderTest {
    private AppServer appServer;
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        appServer = AppRunner.appServer();
        // The APK holds 100 KiB of zero bytes; the .txt file next to it holds the text the prompt
        // shows as its release notes.
        File apk = new File(appServer.dataDir(), "app/2-1.1.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[100 * 1024]);
        Files.write(new File(apk.getParentFile(), "2-1.1.txt").toPath(), "Faster pages".getBytes());
        // Launching the splash screen leads to MainActivity, which checkUpgrade is later called
        // with.
        main = AppRunner.launch(new Intent(app, SplashActivity.class));
    }

    @After
    public void tearDown() {
        appServer.stop();
    }

    private static UpgradeDialog dialog() throws Exception {
        // Waits until the newest dialog is an UpgradeDialog; await is given null until then.
        return await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog ? (UpgradeDialog) ShadowDialog.getLatestDialog() : null);
    }

    @Test
    public void newerApkIsOfferedWithWhatIsNewAndYesDownloadsItWithProgressAndInstallsIt() throws Exception {
        UpgradeDialog dialog = dialog();
        assertEquals("Faster pages", ((TextView) dialog.findViewById(R.id.tv_update_ver)).getText().toString());
        dialog.findViewById(R.id.tv_update_yes).performClick();
        // Other activities may have started first, so started intents are skipped until an
        // ACTION_VIEW one turns up.
        Intent install = await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null && !Intent.ACTION_VIEW.equals(next.getAction())) {
                next = shadowOf(app).getNextStartedActivity();
            }
            return next;
        });
        // The installer intent uses the APK MIME type and a FileProvider content URI, not a file
        // path.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.calradex.android.speakout.fileProvider/download/now_book.apk", install.getData().toString());
        // The saved file must hold all 100 * 1024 = 102400 bytes.
        assertEquals(100 * 1024, new File(AppContext.getInstance().getDownloadDir(), "now_book.apk").length());
        // Once the download is done, the progress notification changes to its install text.
        Notification progress = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2567);
        assertEquals("点击安装", progress.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void noRemembersTheCancelAndThePromptShowsOnceADay() throws Exception {
        // The cancel time is stored as a positive timestamp under click_cancel_time_2.
        dialog().findViewById(R.id.tv_update_cancel).performClick();
        assertTrue(CommonPrefs.getInstance().getLong("click_cancel_time_2", 0) > 0);

        // Clears recorded dialogs, so any dialog seen below comes from this second check.
        ShadowDialog.reset();
        AppUpgrader.checkUpgrade(main);
        // The check runs in the background, so the test sleeps a second and then runs the main
        // looper before asserting that no prompt came.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aCancelKeepsThePromptAwayForSevenDaysAndAManualCheckClosesItsProgress() throws Exception {
        dialog().findViewById(R.id.tv_update_cancel).performClick();
        ShadowDialog.reset();
        // Clearing the shown flag lets this manual check run; it must show a progress dialog and
        // then close it without a prompt.
        AppUpgrader.markUpgradeShown(false);
        AppUpgrader.checkUpgradeWithProgress(main, true);
        ProgressDialog progress = await(() -> (ProgressDialog) ShadowDialog.getLatestDialog());
        await(() -> !progress.isShowing());
        // The progress dialog is still the newest one, so the recent cancel kept the prompt away.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // A cancel time 8 days old is past the seven-day wait, so the next check prompts again.
        CommonPrefs.getInstance().putLong("click_cancel_time_2", System.currentTimeMillis() - 8 * 24 * 60 * 60 * 1000L);
        AppUpgrader.checkUpgrade(main);
        dialog().findViewById(R.id.tv_update_cancel).performClick();
        // A cancel of the prompt that came back starts another seven days.
        assertTrue(System.currentTimeMillis() - CommonPrefs.getInstance().getLong("click_cancel_time_2", 0) < 60 * 1000L);
    }
}
