/*
 * Defines the native operations a page may request through the bridge, grouped by the part of the
 * screen they change. Every call returns nothing except getSearchText, which returns the current
 * search field text to the caller.
 */
package com.calradex.android.speakout.js;

import com.calradex.android.speakout.model.navigationbar.TitleStyle;

/**
 * What a page asks of the native screen around it, through the bridge: title bar, search field,
 * pull-to-refresh, bottom toolbar, play bar and tabs. Activities implement it in
 * BaseWebActivity.UIDelegateImpl, tab fragments in WebUiDelegate. Called on the JavaBridge thread;
 * the implementations post their view work to the main thread.
 */
public interface UIDelegate {

    void showNavigation();

    void hideNavigation();

    /**
     * @param bar BottomBarInfo JSON
     */
    void showToolbar(String bar);

    void hideToolbar();

    void navigationTitle(String title);

    /**
     * @param color "#rrggbb"
     */
    void navigationTitleColor(String color);

    void navigationTitleStyle(TitleStyle style);

    /**
     * @param color "#rrggbb", bar and status bar
     */
    void navigationColor(String color);

    /**
     * @param state 1 collected, 0 not
     */
    void showCollectIcon(int state);

    /**
     * Unlike showCollectIcon, the state arrives as a boolean rather than a 1/0 flag.
     */
    void showBookmarksIcon(boolean bookmarked);

    void showShareIcon();

    void showScanIcon();

    void showSearchIcon();

    void showSignInIcon();

    /**
     * @param data TitleBarInfo JSON
     */
    void showHeadIcon(String data);

    /**
     * The count stays a string, as the page sent it.
     */
    void showMessageIcon(String count);

    /**
     * @param data RightItemInfo JSON
     */
    void showRightItem(String data);

    void hideRightItem();

    /**
     * These change the text and colour of the right item shown by showRightItem.
     */
    void setRightText(String text);

    void setRightTextColor(String color);

    void reportDialogCancel();

    void reportDialogSure();

    void setSearchHint(String hint);

    void setSearchHotText(String text);

    String getSearchText();

    void showSearchView();

    void hideSearchView();

    void changeTab(int index);

    void hideTitleBar();

    void showTitleBar();

    /**
     * Toggles whether pull-to-refresh is allowed at all, while startRefresh and refreshComplete
     * drive the refresh itself.
     */
    void delegateRefreshEnable(boolean enable);

    void refreshComplete();

    void startRefresh();

    /**
     * @param marginType 0: 10dp above the bottom, else 60dp
     */
    void setPlayBarVisible(boolean visible, int marginType);

    void setLeftItemVisible(boolean visible);
}
