/*
 * Opens WebActivity the way a tab page does. The page asks its bridge to dispatch an intent, the
 * intent MainActivity starts is built into a WebActivity, and the main screen is paused and
 * stopped meanwhile. Tests then drive the new window's own bridge and check both what the window
 * shows and what the tab page hears once main is restarted and resumed. Script sent back to the
 * tab page may be followed by its own onResume(), so earlier calls are found in the
 * JavaScriptInterface log.
 */
package com.calradex.android.speakout.Activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calradex.android.speakout.AppRunner;
import com.calradex.android.speakout.MainTabPage;
import com.calradex.android.speakout.R;
import com.calradex.android.speakout.js.JavaScriptInterface;
import com.calradex.android.speakout.view.MyWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;



import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web screens opened by a page through the bridge, as a user reaches them from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Kept in order to stop, restart and hand new intents to the main screen as the user leaves it
     * and comes back.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void openMainScreen() {
        main = new MainTabPage().controller;
    }

    private static void idle() {
        MainTabPage.idle();
    }

    private static JavaScriptInterface bridgeOf(MyWebView webView) {
        // Returns null when the web view has no interface named native, as for a page outside the
        // whitelist.
        return AppRunner.bridge(webView);
    }

    private MyWebView tabPage() {
        return main.get().getCurrentFragment().getWebView();
    }

    /**
     * The tab page asks for a window; the screen it starts is built and shown.
     */
    private WebActivity openFromTab(String urlBean, int mode) {
        // mode is passed through as given; the transparent-title test uses 2.
        bridgeOf(tabPage()).dispatchIntent(urlBean, mode);
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        // Main is paused and stopped before the window is built, as when the new screen covers it,
        // so restarting it later runs the resume path.
        main.pause().stop();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        idle();
        return web;
    }

    @Test
    public void windowClosedWithDataReachesThePreviousPage() {
        WebActivity web = openFromTab("{\"url\":\"home/index.html#/detail\",\"params\":{\"id\":\"42\"}}", 0);
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().startsWith("file:///android_asset/local_bundle/home/index.html#/detail"));
        JavaScriptInterface page = bridgeOf(web.webView);
        // The URL bean's params object reaches the new page as JSON.
        assertEquals("{\"id\":\"42\"}", page.getWindowParams());

        page.navigationTitle("詳情");
        idle();
        assertEquals("詳情", ((TextView) web.findViewById(R.id.text_title)).getText().toString());

        // Closing with data finishes the window. When main resumes, the tab page gets the data
        // through prevWindowsParams, followed by its own onResume().
        page.closeWindow("{\"picked\":\"42\"}");
        assertTrue(web.isFinishing());
        main.restart().start().resume();
        idle();
        // the resumed page hears the data, then its own onResume
        assertEquals("onResume()", shadowOf(tabPage()).getLastEvaluatedJavascript());
        // onResume() is the last script evaluated, so the earlier prevWindowsParams call is looked
        // up in the log.
        assertTrue(ShadowLog.getLogsForTag("JavaScriptInterface").stream()
                .anyMatch(log -> log.msg.equals("evaluate : prevWindowsParams(\"{\\\"picked\\\":\\\"42\\\"}\")")));
    }

    @Test
    public void pageOutsideTheWhitelistGetsNoBridge() {
        // An external URL is loaded unchanged and no native interface is added to it.
        WebActivity web = openFromTab("{\"url\":\"https://elsewhere.example/page.html\"}", 0);
        assertEquals("https://elsewhere.example/page.html", shadowOf(web.webView).getLastLoadedUrl());
        assertNull(bridgeOf(web.webView));
    }

    @Test
    public void transparentTitleTurnsOpaqueOnScroll() {
        WebActivity web = openFromTab("{\"url\":\"home/index.html#/book\"}", 2);
        View bar = web.findViewById(R.id.web_title);
        int screen = web.getResources().getDisplayMetrics().heightPixels;

        // Scrolling a full screen height down and then back to the top makes the return to the top
        // a change the bar must follow: alpha 0 at the top, opaque 0xFFF8F8F8 a screen down.
        web.webView.scrollTo(0, screen);
        web.webView.scrollTo(0, 0);
        assertEquals(0, ((ColorDrawable) bar.getBackground()).getAlpha());
        web.webView.scrollTo(0, screen);
        assertEquals(0xFFF8F8F8, ((ColorDrawable) bar.getBackground()).getColor());
    }
    @Test
    public void backWithoutHistoryTellsThePreviousPage() {
        WebActivity web = openFromTab("{\"url\":\"home/index.html#/detail\"}", 0);
        // A video error broadcast is passed on to the window's page with its reason as a string.
        web.sendBroadcast(new Intent("com.ali.video.error").putExtra("EXTRA_PARAM1", "decode"));
        idle();
        assertEquals("playErrCallback(\"decode\")", shadowOf(web.webView).getLastEvaluatedJavascript());

        // With no web history, back finishes the window, and the tab page hears
        // closeWindowsCallback() once main resumes.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
        main.restart().start().resume();
        idle();
        assertEquals("closeWindowsCallback()", shadowOf(tabPage()).getLastEvaluatedJavascript());
    }

    @Test
    public void changeTabFromAWindowShowsThatTab() {
        WebActivity web = openFromTab("{\"url\":\"home/index.html#/detail\"}", 0);
        // changeTab(2) starts main with an intent. Delivering that intent to main before
        // restarting it shows the third tab, mine.
        bridgeOf(web.webView).changeTab(2);
        Intent back = shadowOf(web).getNextStartedActivity();
        main.newIntent(back).restart().start().resume();
        idle();
        assertTrue(shadowOf(tabPage()).getLastLoadedUrl().contains("mine/index.html"));
    }
    @Test
    public void windowTitleIconsReportTaps() {
        WebActivity web = openFromTab("{\"url\":\"home/index.html#/detail\"}", 0);
        JavaScriptInterface page = bridgeOf(web.webView);
        // Both icons are shown through the bridge; each tap reports its callback to the page after
        // idle().
        page.showSearchIcon();
        page.showCollectIcon(1);
        idle();

        assertEquals(View.VISIBLE, web.findViewById(R.id.search_iv).getVisibility());
        web.findViewById(R.id.search_iv).performClick();
        idle();
        assertEquals("clickSearchIconCallback()", shadowOf(web.webView).getLastEvaluatedJavascript());
        web.findViewById(R.id.collect_iv).performClick();
        idle();
        assertEquals("clickCollectCallback()", shadowOf(web.webView).getLastEvaluatedJavascript());
    }
}
