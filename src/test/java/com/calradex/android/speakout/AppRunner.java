/*
 * Shared helpers for Robolectric tests. newProcess clears static state that survives between
 * tests, and appServer starts a local AppServer with ApiConfig aimed at it. await polls a
 * condition while advancing the main looper. launch, nextStarted and runStartedService do the
 * system's part of starting the activities and services the app asked for, all through await so
 * that work on other threads can finish. webView and bridge find a screen's first WebView and its
 * native interface.
 */
package com.calradex.android.speakout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.Utils;
import com.calradex.android.speakout.Activity.MainActivity;
import com.calradex.android.speakout.Activity.SplashActivity;
import com.calradex.android.speakout.js.JavaScriptInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import app.util.ApiConfig;
import appserver.AppServer;

/** What the tests of push, update and downloads share: the stand-in app server, waiting, the app's start. */
public final class AppRunner {

    private AppRunner() {
    }

    /**
     * Robolectric gives every test a fresh application but keeps the app's static singletons; emptying
     * them makes the test start like a new process.
     */
    public static void newProcess() throws Exception {
        // Each class named here must have a static field called instance. Clearing it drops the
        // object the previous test built; a missing class or field throws and fails the setup.
        for (String name : new String[]{"app.util.CommonPrefs", "app.zalverex.DataManager", "app.zalverex.ValueHolder",
                "app.zalverex.ZalveRexManager", "com.calradex.android.speakout.ali.AliService",
                "com.google.firebase.iid.FirebaseInstanceId"}) {
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // blankj's utilcode keeps the activities of the Application it first saw (ActivityUtils.getTopActivity).
        Utils.init(RuntimeEnvironment.getApplication());
        // FileProvider keeps the folders of its paths xml as the first test resolved them.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is FileProvider's private static map. Clearing it makes paths resolve against the
        // current application's folders.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A stand-in app server on an empty data folder, with ApiConfig pointed at it; a new process. */
    public static AppServer appServer() throws Exception {
        newProcess();
        AppServer server = AppServer.start(Files.createTempDirectory("appserver").toFile());
        ApiConfig.setBaseUrl(server.url());
        return server;
    }

    /** Runs the main looper (and its clock, step by step) until found gives a value that is not null or false. */
    public static <T> T await(Callable<T> found) throws Exception {
        // Up to 200 rounds of 50 ms of looper time plus a 50 ms real sleep, about 10 seconds of
        // each before timing out. The sleep gives other threads time to work, and the clock
        // advance lets timed posts run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = found.call();
            // Any non-null value other than Boolean.FALSE ends the wait, so a condition may return
            // true or the object it found.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The app's start: the splash screen, then the main screen it opens with the intent it gives. */
    public static MainActivity launch(Intent splashIntent) throws Exception {
        // The splash is only set up. The MainActivity intent it started is read from the
        // application's queue and built into a real activity.
        Robolectric.buildActivity(SplashActivity.class, splashIntent).setup();
        return Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup().get();
    }

    /** The next activity the app asked to start, skipping others than those of cls. */
    public static Intent nextStarted(Class<?> cls) throws Exception {
        // The queue belongs to the application, so it holds starts requested by any activity.
        return next(cls, () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Does the host's part for a service the app started: creates it and hands it the start intent. */
    public static <T extends Service> T runStartedService(Class<T> cls) throws Exception {
        Intent intent = next(cls, () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Passes flags 0 and start id 1 with the start intent.
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
    }

    private static Intent next(Class<?> cls, Callable<Intent> started) throws Exception {
        return await(() -> {
            Intent next = started.call();
            // Intents with no component, or for another class, are taken from the queue and
            // dropped, so later calls no longer see them.
            while (next != null && (next.getComponent() == null || !cls.getName().equals(next.getComponent().getClassName()))) {
                next = started.call();
            }
            return next;
        });
    }

    /** The first web view on the screen. */
    public static WebView webView(Activity activity) {
        // Searches depth-first from the decor view; the first WebView in child order wins, and the
        // result is null if there is none.
        return find(activity.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The bridge the page of that web view sees as "native". */
    public static JavaScriptInterface bridge(WebView webView) {
        // Returns null when no interface was added under the name native.
        return (JavaScriptInterface) shadowOf(webView).getJavascriptInterface("native");
    }
}
