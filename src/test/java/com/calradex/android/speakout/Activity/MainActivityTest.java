/*
 * Drives the main screen that MainTabPage opens. Each test either taps its views or calls the
 * page's JavaScriptInterface the way page script would, then checks what comes back: the
 * JavaScript evaluated into the web view, the views changed, or the activities and fragments
 * started. The fields are set afresh before every test, so each test starts on the first tab of a
 * newly created activity. Bridge calls post work to the main thread, so idle(), or step() for
 * pull-to-refresh, runs before their effects are checked. Anything asserted before idling sees
 * only what happened synchronously.
 */
package com.calradex.android.speakout.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.graphics.Color;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calradex.android.speakout.MainTabPage;
import com.calradex.android.speakout.R;
import com.calradex.android.speakout.js.JavaScriptInterface;
import com.calradex.android.speakout.model.UrlBean;
import com.calradex.android.speakout.view.MyWebView;
import com.calradex.android.speakout.view.TabLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

import app.AppContext;
import app.ui.fragment.BaseWebFragment;
import app.ui.fragment.WebPopupDialogFragment;
import app.util.JsonParser;
import permission.PermissionHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as the app opens it: tabs of the built-in bundle, each page driven through the
 * "native" object the way a page calls it, reading the JavaScript the app sends back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Gives access to the tab currently shown. After a tab switch, webView() and page() return the
     * new tab's objects.
     */
    private MainTabPage main;
    /**
     * Lifecycle steps such as pause, resume and newIntent are driven on the same activity instance
     * through this controller.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void openMainScreen() {
        main = new MainTabPage();
        controller = main.controller;
        activity = main.activity;
    }

    /**
     * Runs what the bridge posted to the main looper. Every bridge call that changes views is
     * followed by this before asserting.
     */
    private static void idle() {
        MainTabPage.idle();
    }

    /**
     * Follows the shown tab. Once a tab has been switched this is the new page, so keep a
     * reference first when the old page must still be checked.
     */
    private MyWebView page() {
        return (MyWebView) main.webView();
    }

    /**
     * Calling this object acts like page script calling native code on the current page.
     */
    private JavaScriptInterface bridge() {
        return main.page();
    }

    /**
     * The last script MainTabPage recorded as sent to the page. It stays null when nothing was
     * sent, which the empty-search check relies on.
     */
    private String lastJs() {
        return main.lastJs();
    }

    /**
     * The title bar belongs to the current fragment's layout, not the activity's, so lookups go
     * through the fragment's view; that view must already exist.
     */
    private View titleView(int id) {
        return activity.getCurrentFragment().getView().findViewById(id);
    }

    @Test
    public void tabTapSwitchesPageAndTellsIt() {
        TabLayout tabs = activity.findViewById(R.id.layout_tab);
        assertTrue(tabs.getChildCount() >= 3);
        assertEquals("Home", ((TextView) tabs.getChildAt(0).findViewById(R.id.mTabLabel)).getText().toString());
        MyWebView firstPage = page();
        // The first tab is loaded from the built-in bundle under the android_asset path.
        assertTrue(shadowOf(firstPage).getLastLoadedUrl().startsWith("file:///android_asset/local_bundle/home/index.html"));

        // The old page hears the tab change at once on the click, but hears onHideCallBack only
        // after the looper runs. The two assertions must therefore stay on either side of idle().
        // firstPage was captured because page() moves to the new tab.
        tabs.getChildAt(1).performClick();
        assertEquals("onTabChangeCallBack(\"discover\")", shadowOf(firstPage).getLastEvaluatedJavascript());
        idle();

        assertEquals("onHideCallBack()", shadowOf(firstPage).getLastEvaluatedJavascript());
        assertTrue(shadowOf(page()).getLastLoadedUrl().contains("discover/index.html"));
        assertNotNull(bridge());
    }

    @Test
    public void pageSetsTitleAndBarColour() {
        // The app parses the hex string. "#ff0000" gives Color.RED (0xFFFF0000), both as the bar's
        // ColorDrawable colour and as the window's status bar colour.
        bridge().navigationTitle("書單");
        bridge().navigationColor("#ff0000");
        idle();

        assertEquals("書單", ((TextView) titleView(R.id.text_title)).getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) titleView(R.id.title_bar_rl).getBackground()).getColor());
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void rightIconWithMenuReportsTapAndPick() {
        // A right item of type menu shows an icon. Tapping it reports the item's id and opens a
        // list of the popup entries in the given order, so list position 1 is the entry with id b.
        bridge().showRightItem("{\"type\":\"menu\",\"id\":\"more\",\"icon\":\"file:///android_asset/local_bundle/icons/tab_normal.png\","
                + "\"popup\":[{\"id\":\"a\",\"title\":\"A\"},{\"id\":\"b\",\"title\":\"B\"}]}");
        idle();

        titleView(R.id.right_container).performClick();
        assertEquals("rightItemClick(\"more\")", lastJs());
        // The menu is found as Robolectric's most recent PopupWindow, so no other popup may open
        // between the tap and this lookup.
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) menu.getContentView().findViewById(R.id.menu_list);
        shadowOf(list).performItemClick(1);
        assertEquals("rightMenuItemClick(\"b\")", lastJs());
    }

    @Test
    public void searchViewSubmitsText() {
        bridge().showSearchView();
        idle();
        EditText search = (EditText) titleView(R.id.search_et);
        assertEquals(View.VISIBLE, search.getVisibility());
        titleView(R.id.search_tv).performClick(); // an empty field, no hint set by the page: nothing is searched
        idle();
        // The empty-field case shows a toast and sends no script, which is why lastJs() is still
        // null here.
        assertEquals("请输入搜尋的內容", ShadowToast.getTextOfLatestToast());
        assertNull(lastJs());

        search.setText("孔子");
        titleView(R.id.search_tv).performClick();
        // The typed text reaches the page as a quoted JavaScript string argument.
        assertEquals("searchTextCallBack(\"孔子\")", lastJs());
    }

    @Test
    public void refreshStartsAndCompletes() {
        PtrFrameLayout refresh = (PtrFrameLayout) titleView(R.id.ptr_frame_layout);
        // Refresh is enabled and then started through the bridge. step() runs the posted request
        // and lets the layout's scroller settle before the state is read.
        bridge().delegateRefreshEnable(true);
        bridge().startRefresh();
        step();
        assertTrue(refresh.isRefreshing());
        // The refresh callback is evaluated on the page itself, so it is read from the web view's
        // shadow.
        assertEquals("refreshCallBack()", shadowOf(page()).getLastEvaluatedJavascript());

        bridge().refreshComplete();
        step();
        assertFalse(refresh.isRefreshing());
    }

    /**
     * Runs the posted request, then lets the pull-to-refresh scroller finish: it reposts itself at
     * a clock that only moves between tasks, so the clock is moved before the looper is idled.
     */
    private static void step() {
        // Five single tasks are taken one at a time before the clock moves, so the posted request
        // runs before the scroller's timed reposts fall due.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void titleBarHidesAndShows() {
        // Hiding uses GONE, not INVISIBLE, so the bar gives up its space; showing sets VISIBLE
        // again.
        bridge().hideTitleBar();
        idle();
        assertEquals(View.GONE, titleView(R.id.web_title).getVisibility());
        bridge().showTitleBar();
        idle();
        assertEquals(View.VISIBLE, titleView(R.id.web_title).getVisibility());
    }

    @Test
    public void dialogAnsweredWithSure() {
        // The dialog JSON supplies the title, the message and both button labels. A tap on the yes
        // button reports reportDialogSure() to the page.
        bridge().showDialog("{\"title\":\"提示\",\"message\":\"確定刪除？\",\"yesLabel\":\"確定\",\"noLabel\":\"取消\"}");
        idle();
        // ShadowDialog hands back the last dialog shown, so this must directly follow the
        // showDialog call.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.comm_yes).performClick();
        assertEquals("reportDialogSure()", lastJs());
    }

    @Test
    public void popupPanelOpensAndCloses() {
        // The link is relative to the bundle. The popup appears as a WebPopupDialogFragment under
        // the tag WebDialogFragment.
        bridge().showPopup("{\"link\":\"home/index.html#/panel\",\"proportion\":60,\"type\":\"3\"}");
        idle();
        Fragment popup = activity.getSupportFragmentManager().findFragmentByTag("WebDialogFragment");
        assertTrue(popup instanceof WebPopupDialogFragment);

        bridge().dismissPopup();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("WebDialogFragment"));
        // Dismissing removes the fragment and calls popupDismissCallBack on the page. Only the
        // start is checked, because the argument is not fixed here.
        assertTrue(lastJs().startsWith("popupDismissCallBack("));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        // The first back press only arms the exit and the activity stays open. A second press with
        // no time passing in between finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(!activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
    @Test
    public void centreButtonOpensTheThirdTab() {
        MyWebView firstPage = page();
        // The centre button acts like a tap on the third tab (mine): the old page hears the
        // change, the mine page loads, and the button is marked selected.
        activity.findViewById(R.id.main_btn).performClick();
        assertEquals("onTabChangeCallBack(\"mine\")", shadowOf(firstPage).getLastEvaluatedJavascript());
        idle();
        assertTrue(shadowOf(page()).getLastLoadedUrl().contains("mine/index.html"));
        assertTrue(activity.findViewById(R.id.main_btn).isSelected());
    }

    @Test
    public void pageHearsHomeKeyLoginAndPlayerEvents() {
        // A system-dialog close broadcast whose reason is homekey is turned into reportHomePress()
        // for the page.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertEquals("reportHomePress()", lastJs());
        // The login payload is passed on as one JavaScript string, so its inner quotes arrive
        // escaped.
        activity.sendBroadcast(new Intent("com.voice.book.BROAD_LOGIN_INFO_BC").putExtra("EXTRA_PARAM1", "{\"result\":\"0\"}"));
        assertEquals("authenticationResult(\"{\\\"result\\\":\\\"0\\\"}\")", lastJs());

        // player events keep coming after the screen was left and shown again
        controller.pause().resume();
        // The seek broadcast's three extras reach the page as bare numbers in the order given:
        // 3000, 60000 and 5.
        activity.sendBroadcast(new Intent("com.voice.book.seek.change")
                .putExtra("EXTRA_PARAM1", 3000L).putExtra("EXTRA_PARAM2", 60000L).putExtra("EXTRA_PARAM3", 5));
        assertEquals("progressChanged(3000,60000,5)", lastJs());
    }

    @Test
    public void storageGrantInstallsTheBuiltInBundle() {
        // The bundle folder starts without config.json. Reporting both storage permissions as
        // granted copies the built-in bundle there, including the home page.
        File config = new File(AppContext.getInstance().getBundleDir(), "config.json");
        assertFalse(config.exists());
        activity.onRequestPermissionsResult(9836, PermissionHelper.STORAGE_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(config.exists());
        assertTrue(new File(AppContext.getInstance().getBundleDir(), "home/index.html").exists());
    }

    @Test
    public void appLinkOpensTheLinkHandlerPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-host.example/book/7"));
        // The link arrives as a new intent. MainActivity then starts WebActivity on the
        // link-handler page, carrying the original link as params.frUrl inside the weburl JSON
        // extra.
        controller.newIntent(link);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The weburl extra is a UrlBean written as JSON. Its params field comes back as a map
        // after parsing.
        UrlBean bean = JsonParser.fromJson(web.getStringExtra("weburl"), UrlBean.class);
        assertEquals("index/index.html#/app/universalLinkHandler", bean.url);
        assertEquals("https://app-host.example/book/7", ((java.util.Map<?, ?>) bean.params).get("frUrl"));
    }
    @Test
    public void apiModuleAnswersAndCallsThePageBack() {
        // invoke returns the answer as a JavaScript literal and also calls the named callback, so
        // networkStatus yields '0' as well as onNetwork(0). Battery, and camera open with a null
        // callback, both return an empty string.
        assertEquals("'0'", bridge().invoke("device", "networkStatus", "{}", "onNetwork"));
        assertEquals("onNetwork(0)", lastJs());
        assertEquals("", bridge().invoke("device", "battery", "{}", "onBattery"));
        assertEquals("", bridge().invoke("camera", "open", "{}", null));
        assertTrue(bridge().getDeviceInfo().contains("\"system\":\"android\""));
    }

    @Test
    public void cancelledCameraRequestLeavesThePageOpen() {
        // a request cut short delivers empty arrays
        activity.getCurrentFragment().onRequestPermissionsResult(2001, new String[0], new int[0]);
        // Empty permission and result arrays must not be taken as a refusal that closes the
        // screen.
        assertFalse(activity.isFinishing());
    }
}
