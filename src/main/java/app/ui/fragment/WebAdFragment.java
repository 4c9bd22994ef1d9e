/*
 * Hosts a single rounded-corner WebView that shows an ad, either as an HTML string or by loading a
 * URL, and forwards any touch on it to a click listener. newInstance puts the URL, load type and
 * size ratios into the arguments, and onCreate reads them back. onCreateView inflates the layout
 * and runs setupWebView, which configures the view, attaches the JavaScript bridge where allowed,
 * loads the content and hooks touches. onResume hands window parameters held by DataManager to the
 * bridge. onDestroy clears pending handler messages and destroys the WebView.
 */
package app.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.js.JavaScriptInterface;
import com.calradex.android.speakout.js.UIDelegate;
import com.calradex.android.speakout.js.WebViewSettingHelp;
import com.calradex.android.speakout.model.navigationbar.TitleStyle;
import com.calradex.android.speakout.view.CornerWebView;

import java.lang.ref.WeakReference;

import app.zalverex.DataManager;
import app.util.ClientUtil;
import app.util.DimenUtils;
import app.util.LogUtil;
import app.util.NetworkUtils;
import app.util.ToastUtils;

public class WebAdFragment extends BaseFragment {

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep a destroyed
     * fragment reachable. The switch handles no message codes, so anything sent here is ignored.
     */
    private static class WebAdHandler extends Handler {
        private final WeakReference<WebAdFragment> fragmentRef;

        WebAdHandler(WebAdFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    }

    private String url;
    private int loadType;
    private float widthRatio = 0.75f;
    private float heightRatio = 0.55f;
    protected CornerWebView webView;
    protected WebViewSettingHelp settingHelper;
    protected WebAdHandler handler = new WebAdHandler(this);
    protected JavaScriptInterface jsInterface = null;
    protected Context context;

    private View.OnClickListener clickListener;
    /**
     * Every navigation, toolbar, search, refresh and play-bar request from the bridge is accepted
     * and does nothing, and getSearchText answers null. The ad therefore never changes any
     * surrounding chrome.
     */
    public UIDelegate uiDelegate = new UIDelegate() {

        @Override
        public void showNavigation() {

        }

        @Override
        public void hideNavigation() {

        }

        @Override
        public void hideToolbar() {

        }

        @Override
        public void showToolbar(String info) {

        }

        @Override
        public void navigationTitle(String title) {

        }

        @Override
        public void navigationTitleColor(String color) {

        }

        @Override
        public void navigationTitleStyle(TitleStyle style) {

        }

        @Override
        public void navigationColor(String color) {

        }

        @Override
        public void showCollectIcon(int state) {

        }

        @Override
        public void showBookmarksIcon(boolean isShow) {

        }

        @Override
        public void showShareIcon() {

        }

        @Override
        public void showScanIcon() {

        }

        @Override
        public void showSearchIcon() {

        }

        @Override
        public void showSignInIcon() {

        }

        @Override
        public void showHeadIcon(String headIcon) {

        }

        @Override
        public void showMessageIcon(String text) {

        }

        @Override
        public void showRightItem(String text) {

        }

        @Override
        public void hideRightItem() {

        }

        @Override
        public void setRightText(String text) {

        }

        @Override
        public void setRightTextColor(String textColor) {

        }

        @Override
        public void reportDialogCancel() {

        }

        @Override
        public void reportDialogSure() {

        }

        @Override
        public void setSearchHint(String hint) {

        }

        @Override
        public void setSearchHotText(String text) {

        }

        @Override
        public String getSearchText() {
            return null;
        }

        @Override
        public void showSearchView() {

        }

        @Override
        public void hideSearchView() {

        }

        @Override
        public void changeTab(int tab) {

        }

        @Override
        public void hideTitleBar() {

        }

        @Override
        public void showTitleBar() {

        }

        @Override
        public void delegateRefreshEnable(boolean enable) {

        }

        @Override
        public void refreshComplete() {

        }

        @Override
        public void startRefresh() {

        }

        @Override
        public void setPlayBarVisible(boolean visible, int marginType) {

        }

        @Override
        public void setLeftItemVisible(boolean isVisible) {

        }
    };



    /**
     * The click listener is kept only in a field, not in the arguments, so an instance rebuilt by
     * the system has no listener and touches go nowhere.
     */
    public static WebAdFragment newInstance(String url, int loadType, float widthRatio, float heightRatio, View.OnClickListener clickListener) {
        WebAdFragment fragment = new WebAdFragment();
        fragment.clickListener = clickListener;
        fragment.widthRatio = widthRatio;
        fragment.heightRatio = heightRatio;
        Bundle args = new Bundle();
        args.putString("WEB_URL", url);
        args.putInt("EXTRA_LOAD_TYPE", loadType);
        args.putFloat("EXTRA_WIDTH_RATIO", widthRatio);
        args.putFloat("EXTRA_HEIGHT_RATIO", heightRatio);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before settingHelper and the load, because both of them use webView.
     */
    private void initWebView(View view) {
        webView = view.findViewById(R.id.web_content);
        view.setScrollContainer(false);
        webView.setScrollContainer(false);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // The corner clip is given the same pixel width and height that WebAdDialogFragment gives
        // its container for the same ratios, plus a 12 dp radius, so the rounded corners line up
        // with the box.
        webView.setRadius(DimenUtils.getInstance().getWidthByRatio(widthRatio), DimenUtils.getInstance().getHeightByRatio(heightRatio), DimenUtils.getInstance().dp2px(12));

        webView.setBackgroundColor(Color.TRANSPARENT);
        // setMixedContentMode exists only from Lollipop (API 21), so older devices keep their
        // default mixed-content handling.
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        LogUtil.info("BaseWebFragment", "WebActivity onCreateView url = %s" + url);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window parameters are delivered only when DataManager marks a window as closed and a
        // bridge exists. They are passed as a string, so a null value arrives as "null".
        // Afterwards both the parameters and the flag are reset, so the same data is never
        // delivered twice. With no bridge the flag stays set for a later resume.
        if (DataManager.getInstance().isWindowClosed()) {
            if (jsInterface!= null) {
                jsInterface.prevWindowsParams("" + DataManager.getInstance().getWindowParams());
                DataManager.getInstance().setWindowParams(null);
                DataManager.getInstance().setWindowClosed(false);
            }
        }
    }

    protected void initJavaScriptInterface() {
        LogUtil.info("BaseWebFragment", "WebActivity initJavaScriptInterface -->");
        // Creates the bridge at most once, and only after the WebView exists. Page script sees it
        // under the name "native". It is attached before the load call because added interfaces
        // become visible to page script only from the next page load.
        if (jsInterface == null && this.webView != null) {
            jsInterface = new JavaScriptInterface(this, this.webView, uiDelegate);
            jsInterface.setCurrentFragment(this);
            webView.addJavascriptInterface(jsInterface, "native");
        }
    }

    public void setupWebView(View view, Bundle savedInstanceState) {
        context = getActivity();
        initWebView(view);
        settingHelper = new WebViewSettingHelp(webView, getActivity(), null);
        settingHelper.doWebViewSetting();

        // loadType 1 treats url as HTML markup, loads it with a null base URL and always attaches
        // the bridge. Any other value treats url as an address and attaches the bridge only when
        // ClientUtil.isWhitelistedUrl accepts it.
        if (loadType == 1) {
            // 先注入js等脚本
            initJavaScriptInterface();
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8",null);
        } else {
            if (ClientUtil.isWhitelistedUrl(url)) {
                // 先注入js等脚本
                initJavaScriptInterface();
            }
            webView.loadUrl(url);
        }

        // Every touch that CornerWebView reports is forwarded as a click with the WebView as the
        // view. Inside WebAdDialogFragment this notifies its listener and closes the dialog.
        webView.setOnTouchScreenListener(new CornerWebView.OnTouchScreenListener() {
            @Override
            public void onTouchScreen() {
                LogUtil.info("BaseWebFragment", "mWebVie onTouchScreen--->");
                if (clickListener != null) {
                    clickListener.onClick(webView);
                }
            }
        });

        LogUtil.info("BaseWebFragment", "webUrl : " + url);
        // Loading goes ahead even without a network; the centered toast is only a warning.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showCenterToast("本地無可用網絡，請檢查網絡設置");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("WEB_URL");
            loadType = bundle.getInt("EXTRA_LOAD_TYPE");
            widthRatio = bundle.getFloat("EXTRA_WIDTH_RATIO", widthRatio);
            heightRatio = bundle.getFloat("EXTRA_HEIGHT_RATIO", heightRatio);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.layout_js_web_ad_fragment, container, false);
        setupWebView(view, savedInstanceState);
        return view;
    }


    @Override
    public void onDestroy() {
        // Pending handler messages are dropped first. The WebView is then destroyed and nulled, so
        // later code sees null rather than a destroyed view, and only then does super.onDestroy
        // run.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
