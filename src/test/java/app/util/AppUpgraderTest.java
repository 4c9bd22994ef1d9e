package app.util;

import static com.calradex.android.speakout.AppRunner.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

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

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpgraderTest {
    private AppServer appServer;
    private Application app;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        appServer = AppRunner.appServer();
    }

    @After
    public void tearDown() {
        appServer.stop();
    }

    @Test
    public void newerApkOnTheServerIsOfferedDownloadedAndInstalled() throws Exception {
        File apk = new File(appServer.dataDir(), "app/2-1.1.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[100 * 1024]);
        AppRunner.launch(new Intent(app, SplashActivity.class));
        UpgradeDialog dialog = await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog && ShadowDialog.getLatestDialog().isShowing() ? (UpgradeDialog) ShadowDialog.getLatestDialog() : null);
        dialog.findViewById(R.id.tv_update_yes).performClick();
        Intent install = await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null && !Intent.ACTION_VIEW.equals(next.getAction())) next = shadowOf(app).getNextStartedActivity();
            return next;
        });
        System.out.println("INSTALL " + install + " " + install.getData());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification progress = shadowOf(manager).getNotification(2567);
        System.out.println("NOTIF " + progress.extras);
    }
}
