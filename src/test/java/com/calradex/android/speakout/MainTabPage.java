/*
 * Opens MainActivity with the asset-based bundle in place and exposes its current tab's WebView
 * and bridge, so tests can call page functions and read back the script the app ran. Reads first
 * idle the main looper, so the app's posted work has run.
 */
package com.calradex.android.speakout;

import android.content.Intent;
import android.webkit.WebView;

import com.calradex.android.speakout.Activity.MainActivity;
import com.calradex.android.speakout.js.JavaScriptInterface;
import com.calradex.android.speakout.model.navigationbar.BottomInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.AppContext;
import app.zalverex.DataManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen opened as the launch screen opens it without a downloaded bundle (tabs from
 * assets/local_bundle), and its current tab page driven through the object it sees as "native".
 */
public final class MainTabPage {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public MainTabPage() {
        // Saved before the activity is built, the way the launch screen prepares them, so the tabs
        // come from assets rather than a downloaded bundle.
        DataManager.getInstance().saveBasePath("file:///android_asset");
        DataManager.getInstance().setBottomInfo(BottomInfo.fetchData(AppContext.getInstance().getContext()));
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(AppContext.getInstance().getContext(), MainActivity.class)).setup();
        activity = controller.get();
        idle();
    }

    public static void idle() {
        // Runs the main-looper tasks that fall due within the next second of the app's clock.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    public WebView webView() {
        // Follows whichever tab is current when called, not the one that was current at
        // construction.
        return activity.getCurrentFragment().getWebView();
    }

    public JavaScriptInterface page() {
        return AppRunner.bridge(webView());
    }

    /** The last script the app ran in the page. */
    public String lastJs() {
        idle();
        return shadowOf(webView()).getLastEvaluatedJavascript();
    }

    /** The last script, which must call the page function, with the JSON quotes of its argument undone. */
    public String lastCall(String function) {
        String js = lastJs();
        // The assertion message is the script itself, so a failure shows what actually ran.
        assertTrue(js, js.startsWith(function + "("));
        // For example, f("{\"a\":1}") becomes f("{"a":1}").
        return js.replace("\\\"", "\"");
    }
}
