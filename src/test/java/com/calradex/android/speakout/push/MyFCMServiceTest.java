/*
 * Runs the app's push messaging end to end against local servers: FcmServer issues tokens, queues
 * messages and delivers them, while AppServer records the token reports the app sends. setUp
 * starts both, points the app's FCM client at the local server through the speakout.fcm system
 * property and issues a token for this app; tearDown stops both. push builds a notification
 * message, sends it through the app's own FCM client, has the server deliver it, and waits for the
 * notification with that title. The tests then read the intent saved in the notification's
 * PendingIntent to see which screen and extras the app chose for each data type.
 */
package com.calradex.android.speakout.push;

import static com.calradex.android.speakout.AppRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calradex.android.speakout.Activity.BlankActivity;
import com.calradex.android.speakout.Activity.MainActivity;
import com.calradex.android.speakout.Activity.MusicNowingActivity;
import com.calradex.android.speakout.Activity.ScanWebActivity;
import com.calradex.android.speakout.Activity.SplashActivity;
import com.calradex.android.speakout.Activity.WebActivity;
import com.calradex.android.speakout.AppRunner;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import api.FcmApiFactory;
import appserver.AppServer;
import fcmserver.FcmServer;

@RunWith(RobolectricTestRunner.class)
public class MyFCMServiceTest {
    private AppServer appServer;
    private FcmServer fcm;
    private Application app;
    private String token;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        appServer = AppRunner.appServer();
        fcm = FcmServer.start();
        // The property is set before the token is issued and before any test sends, so the app's
        // FCM calls go to the local server.
        System.setProperty("speakout.fcm", fcm.url());
        // The token issued here is the address of every push and the openId
        // newTokenReachesTheServer expects in the report.
        token = fcm.issueToken(app);
    }

    @After
    public void tearDown() {
        fcm.stop();
        appServer.stop();
    }

    /** Sends a message to this device through the app's own FCM client and lets FCM deliver it. */
    private Notification push(String title, JsonObject data, String clickAction) throws Exception {
        JsonObject notification = new JsonObject();
        notification.addProperty("title", title);
        notification.addProperty("body", "新章節已上架");
        // Left out when null, so the message then has no click_action at all.
        if (clickAction != null) {
            notification.addProperty("click_action", clickAction);
        }
        JsonObject message = new JsonObject();
        message.addProperty("to", token);
        message.add("notification", notification);
        message.add("data", data);
        Map<String, String> headers = new HashMap<>();
        // The send call takes the server key in an Authorization header in the "key=" form.
        headers.put("Authorization", "key=server-key");
        // A success count of 1 means the server accepted the message for exactly one token.
        assertEquals(1, FcmApiFactory.createFcmApi().sendFcmMessage(headers, message).execute().body().get("success").getAsInt());
        // Delivery makes the app show its notification without blocking this call, hence the await
        // below.
        fcm.deliver(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Matched by title, since earlier pushes in the same test leave their notifications up;
        // returning null keeps await polling until the one for this push appears.
        return await(() -> {
            for (Notification shown : shadowOf(manager).getAllNotifications()) {
                if (title.equals(shown.extras.getString(Notification.EXTRA_TITLE))) {
                    return shown;
                }
            }
            return null;
        });
    }

    /**
     * For example data(2) gives type "2" and urlWithParams "index/index.html#/book?id=2"; the type
     * is sent as a string.
     */
    private static JsonObject data(int type) {
        JsonObject data = new JsonObject();
        data.addProperty("type", String.valueOf(type));
        data.addProperty("urlWithParams", "index/index.html#/book?id=" + type);
        return data;
    }

    @Test
    public void newTokenReachesTheServer() throws Exception {
        // Waits for the first token report and checks it carries this token as openId, the android
        // client type and the speakout app id.
        String report = await(() -> appServer.tokens().isEmpty() ? null : appServer.tokens().get(0));
        assertTrue(report.contains("openId=" + token) && report.contains("clientType=android") && report.contains("appId=speakout"));
    }

    @Test
    public void mainScreenRegistersItsTokenAndSendsItselfTheTestPush() throws Exception {
        AppRunner.launch(new Intent(app, SplashActivity.class));
        // Opening the main screen makes the app fetch a token and send itself a push; the test
        // waits for the first message queued at the server.
        JsonObject testPush = await(() -> fcm.pending().isEmpty() ? null : fcm.pending().get(0));
        String fetched = testPush.get("to").getAsString();
        // The push's address is a token the server issued, yet not the one from setUp, so the app
        // fetched it itself.
        assertTrue(fcm.tokens().contains(fetched) && !fetched.equals(token));
        // That fetched token must also show up in a report to the app server.
        await(() -> appServer.tokens().stream().anyMatch(report -> report.contains("openId=" + fetched)));
    }

    @Test
    public void pushOfEachTypeShowsANotificationWhoseTapOpensItsScreen() throws Exception {
        // Indexed by type: 0 and 2 open WebActivity, 1 opens MusicNowingActivity and 3 opens
        // ScanWebActivity.
        Class<?>[] screens = {WebActivity.class, MusicNowingActivity.class, WebActivity.class, ScanWebActivity.class};
        for (int type = 0; type < 4; type++) {
            Intent tap = shadowOf(push("push " + type, data(type), null).contentIntent).getSavedIntent();
            assertEquals(screens[type].getName(), tap.getComponent().getClassName());
            assertEquals("index/index.html#/book?id=" + type, tap.getStringExtra("weburl"));
            // EXTRA_PARAM1 is 1 only for type 2; for the others it is 0, which is also what an
            // absent extra reads as.
            assertEquals(type == 2 ? 1 : 0, tap.getIntExtra("EXTRA_PARAM1", 0));
        }
        // With no data at all the tap falls back to MainActivity.
        Intent tap = shadowOf(push("no data", new JsonObject(), null).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void pushOfAnUnknownOrEmptyTypeShowsANotificationWhoseTapOpensTheMainScreen() throws Exception {
        Intent tap = shadowOf(push("push 7", data(7), null).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // data(0) with its type overwritten by "", so only the empty type differs from a known
        // push.
        JsonObject emptyType = data(0);
        emptyType.addProperty("type", "");
        tap = shadowOf(push("empty type", emptyType, null).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void pushInTheBackgroundOpensItsScreenThroughSplashAndMain() throws Exception {
        // Reporting the app's own process as cached makes it look to the app as if it runs in the
        // background.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo();
        background.processName = app.getPackageName();
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));

        // This push carries a click_action; sending its content intent starts an activity that is
        // then launched, and the chain must end in BlankActivity carrying the push's weburl.
        push("in background", data(1), "com.calradex.android.speakout_notification").contentIntent.send();
        AppRunner.launch(shadowOf(app).getNextStartedActivity());
        assertEquals("index/index.html#/book?id=1", AppRunner.nextStarted(BlankActivity.class).getStringExtra("weburl"));
    }
}
