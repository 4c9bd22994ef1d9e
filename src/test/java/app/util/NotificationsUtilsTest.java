/*
 * Checks that launching with notifications blocked shows a prompt once. Its positive button opens
 * this app's notification settings, and a later launch shows no prompt.
 */
package app.util;

import static com.calradex.android.speakout.AppRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.calradex.android.speakout.Activity.SplashActivity;
import com.calradex.android.speakout.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationsUtilsTest {
    private AppServer appServer;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        appServer = AppRunner.appServer();
    }

    @After
    public void tearDown() {
        appServer.stop();
    }

    @Test
    public void blockedNotificationsArePromptedOnceAndOpenTheSettings() throws Exception {
        // Setting that op to MODE_IGNORED for this app's uid and package makes notifications look
        // blocked.
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // 11 is the hidden AppOpsManager.OP_POST_NOTIFICATION that NotificationsUtils reads.
        shadowOf(appOps).setMode(11, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        AppRunner.launch(new Intent(app, SplashActivity.class));
        // Waits for the prompt, as it only shows after the launch.
        AlertDialog prompt = await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = await(() -> shadowOf(app).getNextStartedActivity());
        // The settings intent names this package in the app_package extra.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra("app_package"));

        // Clears recorded dialogs, so the check below sees only what the second launch shows.
        ShadowDialog.reset();
        AppRunner.launch(new Intent(app, SplashActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
