/*
 * Drives a tab page through its JavaScript bridge (main.page()) to open title-bar items, side
 * panels, ads, loading dialogs, a toolbar and the search field. It then taps them and reads the
 * call the app sent back to the page through lastJs or lastCall. A fresh MainTabPage is built
 * before each test. After most bridge calls, MainTabPage.idle runs posted UI work, so views and
 * dialog fragments exist before they are looked up.
 */
package app.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calradex.android.speakout.AppRunner;
import com.calradex.android.speakout.Activity.WebActivity;
import com.calradex.android.speakout.MainTabPage;
import com.calradex.android.speakout.R;
import com.calradex.android.speakout.js.JavaScriptInterface;
import com.calradex.android.speakout.view.CornerWebView;

import app.util.DimenUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Title bar parts, panels and dialogs a tab page (or a window it opens) asks for through "native",
 * and what their taps send back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleBarAndPanelsTest {
    private MainTabPage main;

    @Before
    public void openMainScreen() {
        main = new MainTabPage();
    }

    /**
     * Looks up views in the current fragment's layout, where the title bar lives.
     */
    private View titleView(int id) {
        return main.activity.getCurrentFragment().getView().findViewById(id);
    }

    /**
     * Idles first so pending fragment transactions commit; the result is null once a dialog has
     * been dismissed.
     */
    private Fragment shown(String tag) {
        MainTabPage.idle();
        return main.activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void headMenusShowRightItemsReversedAndReportTaps() {
        // One left item and two right items: "first" with showNum 3 and "second" with showHot.
        main.page().showHeadIcon("{\"disabled\":false,\"left\":[{\"name\":\"logo\"}],"
                + "\"right\":[{\"name\":\"first\",\"showNum\":3},{\"name\":\"second\",\"showHot\":true}]}");
        MainTabPage.idle();

        // With a head icon config, the search box is shown and the text title is hidden.
        assertEquals(View.VISIBLE, titleView(R.id.search_et_ll_ck).getVisibility());
        assertEquals(View.GONE, titleView(R.id.text_title).getVisibility());
        RecyclerView right = (RecyclerView) titleView(R.id.rl_right);
        assertEquals(2, right.getChildCount());
        // The right list is reversed: [first, second] is shown as [second, first], so child 0
        // carries the hot mark and child 1 shows the count 3.
        View shownFirst = right.getChildAt(0);
        assertEquals(View.VISIBLE, shownFirst.findViewById(R.id.title_menu_hot).getVisibility());
        assertEquals("3", ((TextView) right.getChildAt(1).findViewById(R.id.title_menu_num)).getText().toString());

        // Tapping child 0 reports "second", which confirms the reversal; the left item and the
        // search box each report their own call.
        shownFirst.performClick();
        assertEquals("headIconResult(\"second\")", main.lastJs());
        ((RecyclerView) titleView(R.id.rl_left)).getChildAt(0).performClick();
        assertEquals("headIconResult(\"logo\")", main.lastJs());
        titleView(R.id.search_et_ll_ck).performClick();
        assertEquals("clickHeaderSearchCallBack()", main.lastJs());
    }

    @Test
    public void messageBadgeAndSignInReportTaps() {
        // Shows the message badge with 5 and the sign-in icon in one pass before idling.
        main.page().showMessageIcon("5");
        main.page().showSignInIcon();
        MainTabPage.idle();
        TextView count = (TextView) titleView(R.id.msg_count);
        assertEquals("5", count.getText().toString());
        titleView(R.id.msg_count_rly).performClick();
        assertEquals("messageItemCallback()", main.lastJs());
        titleView(R.id.sign).performClick();
        assertEquals("signInItemCallback()", main.lastJs());

        // A count of "0" keeps the tappable container visible but hides the number.
        main.page().showMessageIcon("0");
        MainTabPage.idle();
        assertEquals(View.VISIBLE, titleView(R.id.msg_count_rly).getVisibility());
        assertEquals(View.GONE, count.getVisibility());
    }

    @Test
    public void leftPanelTakesItsShareAndClosesOnTapOutside() {
        // proportion 80 sizes the panel at 80 percent of the screen width.
        main.page().showPopup("{\"link\":\"discover/index.html\",\"proportion\":80,\"type\":\"1\"}");
        WebPopupDialogFragment popup = (WebPopupDialogFragment) shown("WebDialogFragment");
        View panel = popup.getView().findViewById(R.id.popup_layout);
        int screen = main.activity.getResources().getDisplayMetrics().widthPixels;
        // Width is truncated to int: for example, a 1000-pixel screen gives a panel 800 pixels
        // wide.
        assertEquals((int) (screen * 0.8f), panel.getLayoutParams().width);
        WebView panelPage = panel.findViewById(R.id.web_content);
        // The relative link is loaded from inside local_bundle.
        assertTrue(shadowOf(panelPage).getLastLoadedUrl().endsWith("local_bundle/discover/index.html"));

        // A tap on the dialog's root view, outside the panel, closes the popup.
        popup.getView().performClick();
        assertNull(shown("WebDialogFragment"));
        // The dismiss callback carries the popup's own config, including its link.
        String js = main.lastCall("popupDismissCallBack");
        assertTrue(js, js.contains("\"link\":\"discover/index.html\""));
    }

    @Test
    public void webAdReportsTapOrClose() {
        // This first ad is inline HTML, which the page loads through loadDataWithBaseURL; 0.8 and
        // 0.5 are the width and height ratios.
        main.page().showWebAdDialog("<html><body>ad</body></html>", 1, 0.8f, 0.5f);
        WebAdDialogFragment ad = (WebAdDialogFragment) shown("WebAdDialogFragment");
        CornerWebView adPage = ad.getView().findViewById(R.id.web_content);
        assertEquals("<html><body>ad</body></html>", shadowOf(adPage).getLastLoadDataWithBaseURL().data);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap; the ad reports the click and
        // closes itself.
        adPage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        adPage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("webAdClickCallBack()", main.lastJs());
        assertNull(shown("WebAdDialogFragment"));

        // The second ad is given a URL and is closed with its close button rather than a tap on
        // the page.
        main.page().showWebAdDialog("https://ads.example/a.html", 0, 0.8f, 0.5f);
        ad = (WebAdDialogFragment) shown("WebAdDialogFragment");
        ad.getView().findViewById(R.id.close_web_view).performClick();
        assertEquals("webAdCloseCallBack()", main.lastJs());
        assertNull(shown("WebAdDialogFragment"));
    }

    @Test
    public void loadingShowsUntilHiddenOrBack() {
        // The dialog's text view shows the given text.
        main.page().showLoading("讀取中");
        MainTabPage.idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("讀取中", ((TextView) loading.findViewById(R.id.load_text)).getText().toString());
        main.page().hideLoading();
        MainTabPage.idle();
        assertFalse(loading.isShowing());

        // An empty text still shows the dialog.
        main.page().showLoading("");
        MainTabPage.idle();
        loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The back key closes the loading dialog without hideLoading.
        loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(loading.isShowing());
    }

    @Test
    public void loadingShowsAgainAfterItWasClosedAnotherWay() {
        // The dialog is dismissed directly, so the following hideLoading finds nothing shown. The
        // next showLoading must still bring a dialog up.
        main.page().showLoading("讀取中");
        MainTabPage.idle();
        ShadowDialog.getLatestDialog().dismiss();
        main.page().hideLoading();
        main.page().showLoading("讀取中");
        MainTabPage.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Hides the dialog again so the test ends with no loading dialog shown.
        main.page().hideLoading();
        MainTabPage.idle();
    }

    @Test
    public void windowToolbarReportsItemTaps() {
        // Opening a detail URL starts WebActivity. The main screen is paused and stopped before
        // WebActivity is built from that intent, as when the user leaves it.
        main.page().dispatchIntent("{\"url\":\"home/index.html#/detail\"}", 0);
        Intent started = shadowOf(main.activity).getNextStartedActivity();
        main.controller.pause().stop();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        WebView webView = web.findViewById(R.id.web_content);
        JavaScriptInterface page = AppRunner.bridge(webView);

        // The height "120" arrives as a string and becomes a 120-pixel layout height; items are
        // laid out in order, so "like" is child 1.
        page.showToolbar("{\"color\":\"#ffffff\",\"height\":\"120\",\"items\":[{\"id\":\"talk\",\"title\":\"评论\"},"
                + "{\"id\":\"like\",\"title\":\"点赞\",\"textColor\":\"#ff0000\"}]}");
        MainTabPage.idle();
        ViewGroup bar = (ViewGroup) ((ViewGroup) web.findViewById(R.id.bottom_container)).getChildAt(0);
        assertEquals(120, bar.getLayoutParams().height);
        View like = bar.getChildAt(1);
        assertEquals("点赞", ((TextView) like.findViewById(R.id.bar_item_title)).getText().toString());
        like.performClick();
        MainTabPage.idle();
        // The tap is sent to the page as barItemClick with the item's id.
        assertEquals("barItemClick(\"like\")", shadowOf(webView).getLastEvaluatedJavascript());

        page.hideToolbar();
        MainTabPage.idle();
        // After hideToolbar, the bottom_container tag no longer holds a BottomBarFragment.
        assertFalse(web.getSupportFragmentManager().findFragmentByTag("bottom_container") instanceof BottomBarFragment);
    }

    @Test
    public void searchFieldTakesTypingAgainAfterCancel() {
        // With focus in the field, the action text reads 取消. Tapping it drops focus and sets 搜尋,
        // and the field must accept focus again.
        main.page().showSearchView();
        MainTabPage.idle();
        EditText search = (EditText) titleView(R.id.search_et);
        TextView action = (TextView) titleView(R.id.search_tv);
        assertTrue(search.requestFocus());
        assertEquals("取消", action.getText().toString());
        action.performClick();
        assertFalse(search.hasFocus());
        assertEquals("搜尋", action.getText().toString());
        assertTrue(search.requestFocus());
    }

    @Test
    public void webAdKeepsItsSizeWhenTheScreenIsRecreated() {
        main.page().showWebAdDialog("<html><body>ad</body></html>", 1, 0.8f, 0.5f);
        shown("WebAdDialogFragment");
        // Recreating the activity brings the dialog fragment back; its box must keep the 0.8 by
        // 0.5 ratio size that DimenUtils works out.
        main.controller.recreate();
        MainTabPage.idle();
        WebAdDialogFragment ad = (WebAdDialogFragment) main.controller.get().getSupportFragmentManager()
                .findFragmentByTag("WebAdDialogFragment");
        View box = ad.getView().findViewById(R.id.container_framelayout);
        assertEquals(DimenUtils.getInstance().getWidthByRatio(0.8f), box.getLayoutParams().width);
        assertEquals(DimenUtils.getInstance().getHeightByRatio(0.5f), box.getLayoutParams().height);
    }
}
