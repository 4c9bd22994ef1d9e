package com.calradex.android.speakout.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calradex.android.speakout.Activity.MainActivity;
import com.calradex.android.speakout.Activity.SplashActivity;
import com.calradex.android.speakout.Activity.WebActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import api.FcmApiFactory;
import app.util.ApiConfig;
import appserver.AppServer;
import fcmserver.FcmServer;

@RunWith(RobolectricTestRunner.class)
public class MyFCMServiceTest {
    private AppServer appServer;
    private FcmServer fcm;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        appServer = AppServer.start(Files.createTempDirectory("appserver").toFile());
        ApiConfig.setBaseUrl(appServer.url());
        fcm = FcmServer.start();
        System.setProperty("speakout.fcm", fcm.url());
    }

    @After
    public void tearDown() {
        fcm.stop();
        appServer.stop();
    }

    static <T> T await(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = found.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private Notification push(String token, String title, String type, String clickAction) throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("to", token);
        JsonObject notification = new JsonObject();
        notification.addProperty("title", title);
        notification.addProperty("body", "b");
        if (clickAction != null) notification.addProperty("click_action", clickAction);
        message.add("notification", notification);
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("urlWithParams", "index/index.html#/book");
        message.add("data", data);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "key=test");
        assertEquals(1, FcmApiFactory.createFcmApi().sendFcmMessage(headers, message).execute().body().get("success").getAsInt());
        fcm.deliver(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return await(() -> {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
            }
            return null;
        });
    }

    @Test
    public void pushOfEachTypeShowsANotificationThatOpensItsScreen() throws Exception {
        String token = fcm.issueToken(app);
        assertTrue(await(() -> { try { return appServer.tokens().isEmpty() ? null : appServer.tokens().get(0); } catch (Exception e) { return null; } })
                .contains("openId=" + token));

        Notification shown = push(token, "t0", "0", null);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(WebActivity.class.getName(), tap.getComponent().getClassName());

        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo();
        background.processName = app.getPackageName();
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        shown = push(token, "t1", "1", "com.calradex.android.speakout_notification");
        shown.contentIntent.send();
        Intent splash = shadowOf(app).getNextStartedActivity();
        System.out.println("SPLASH " + splash + " " + splash.getExtras());
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        Intent main = await(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); return shadowOf(app).getNextStartedActivity(); });
        System.out.println("MAIN " + main + " " + main.getExtras());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent screen = await(() -> shadowOf(app).getNextStartedActivity());
        System.out.println("SCREEN " + screen + " " + screen.getExtras());
    }
}
