/*
 * Carries page requests from the bridge to the fragment's views. Each method wraps the change in a
 * small Runnable and queues it, either on the fragment's handler or on the web view. The web-view
 * route is skipped when webView is null, before initView or after onDestroy, while the handler
 * route always queues. Empty methods give those requests no effect, and only getSearchText answers
 * at once, by reading the title bar directly.
 */
package app.ui.fragment;

import android.text.TextUtils;

import com.calradex.android.speakout.js.UIDelegate;
import com.calradex.android.speakout.model.navigationbar.TitleStyle;

import app.util.LogUtil;

class WebUiDelegate implements UIDelegate {
    /**
     * The fragment whose views and fields every task reads through this reference.
     */
    final BaseWebFragment fragment;

    WebUiDelegate(BaseWebFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Null or empty data changes nothing; otherwise the title bar parses and applies it.
     */
    private void setHeadIcon(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        fragment.titleBarFragment.applyTitleBarInfo(data);
    }

    @Override
    public void showHeadIcon(String data) {
        LogUtil.info("BaseWebFragment", data);
        // Logs the raw data and queues the change on the handler, so it runs even without a web
        // view.
        fragment.handler.post(() -> setHeadIcon(data));
    }

    @Override
    public void showSignInIcon() {
        // Posting through the web view runs the task on its UI thread; with no web view the
        // request is dropped.
        if (fragment.webView != null) {
            fragment.webView.post(new ShowSignInIconTask(this));
        }
    }

    @Override
    public void showScanIcon() {
        if (fragment.webView != null) {
            fragment.webView.post(new ShowScanIconTask(this));
        }
    }

    /**
     * Search, share, bookmark and collect icon requests do nothing here.
     */
    @Override
    public void showSearchIcon() {

    }

    @Override
    public void showShareIcon() {

    }

    @Override
    public void showBookmarksIcon(boolean bookmarked) {

    }

    @Override
    public void showCollectIcon(int state) {

    }

    @Override
    public void showSearchView() {
        if (fragment.webView != null) {
            fragment.webView.post(new ShowSearchViewTask(this));
        }
    }

    @Override
    public String getSearchText() {
        // Read directly rather than queued, so it needs titleBarFragment to be set, which initView
        // does.
        return fragment.titleBarFragment.getSearchText();
    }

    @Override
    public void hideSearchView() {
        if (fragment.webView != null) {
            fragment.webView.post(new HideSearchViewTask(this));
        }
    }

    @Override
    public void delegateRefreshEnable(boolean enable) {
        if (fragment.webView != null) {
            fragment.webView.post(new RefreshEnableTask(this, enable));
        }
    }

    @Override
    public void startRefresh() {
        if (fragment.webView != null) {
            fragment.webView.post(new StartRefreshTask(this));
        }
    }

    @Override
    public void refreshComplete() {
        if (fragment.webView != null) {
            fragment.webView.post(new RefreshCompleteTask(this));
        }
    }

    @Override
    public void showTitleBar() {
        if (fragment.webView != null) {
            fragment.webView.post(new ShowTitleBarTask(this));
        }
    }

    @Override
    public void hideTitleBar() {
        if (fragment.webView != null) {
            fragment.webView.post(new HideTitleBarTask(this));
        }
    }

    @Override
    public void showNavigation() {
        if (fragment.webView != null) {
            // The only request that waits, for 100 ms, before it runs.
            fragment.webView.postDelayed(new ShowNavigationTask(this), 100);
        }
    }

    @Override
    public void hideNavigation() {
        if (fragment.webView != null) {
            fragment.webView.post(new HideNavigationTask(this));
        }
    }

    /**
     * Toolbar show requests are ignored; hideToolbar hides the title bar instead.
     */
    @Override
    public void showToolbar(String bar) {

    }

    @Override
    public void hideToolbar() {
        hideTitleBar();
    }

    @Override
    public void navigationTitle(String value) {
        // Title, color, tab, style, right-item and left-item requests go through the handler, so
        // they still queue when webView is null.
        fragment.handler.post(new SetNavigationTitleTask(this, value));
    }

    @Override
    public void navigationColor(String value) {
        fragment.handler.post(new SetNavigationColorTask(this, value));
    }

    @Override
    public void changeTab(int type) {
        fragment.handler.post(new ChangeTabTask(this, type));
    }

    @Override
    public void navigationTitleColor(String value) {
        fragment.handler.post(new SetTitleColorTask(this, value));
    }

    @Override
    public void navigationTitleStyle(TitleStyle style) {
        fragment.handler.post(new SetTitleStyleTask(this, style));
    }

    @Override
    public void showRightItem(String data) {
        fragment.handler.post(new ShowRightItemTask(this, data));
    }

    @Override
    public void hideRightItem() {
        fragment.handler.post(new HideRightItemTask(this));
    }

    @Override
    public void setSearchHint(String hint) {
        if (fragment.webView != null) {
            fragment.webView.post(new SetSearchHintTask(this, hint));
        }
    }

    @Override
    public void setSearchHotText(String text) {
        if (fragment.webView != null) {
            fragment.webView.post(new SetSearchHotTextTask(this, text));
        }
    }

    @Override
    public void setLeftItemVisible(boolean visible) {
        fragment.handler.post(new LeftItemVisibleTask(this, visible));
    }

    @Override
    public void setRightText(String text) {
        if (fragment.webView != null) {
            fragment.webView.post(new SetRightTextTask(this, text));
        }
    }

    @Override
    public void setRightTextColor(String color) {
        if (fragment.webView != null) {
            fragment.webView.post(new SetRightTextColorTask(this, color));
        }
    }

    @Override
    public void showMessageIcon(String count) {
        if (fragment.webView != null) {
            fragment.webView.post(new ShowMessageIconTask(this, count));
        }
    }

    @Override
    public void reportDialogSure() {
        if (fragment.webView != null) {
            fragment.webView.post(new DialogSureTask(this));
        }
    }

    @Override
    public void reportDialogCancel() {
        if (fragment.webView != null) {
            fragment.webView.post(new DialogCancelTask(this));
        }
    }

    /**
     * Play-bar requests are ignored.
     */
    @Override
    public void setPlayBarVisible(boolean visible, int distance) {

    }
}
