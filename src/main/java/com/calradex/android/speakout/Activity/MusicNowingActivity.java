/*
 * Shows a now-playing web page whose target arrives as JSON text in the "weburl" extra. onCreate
 * and onNewIntent both parse that JSON into a UrlBean, publish the raw text and its params through
 * DataManager, and record the page in history. onCreate also wires pull-to-refresh, applies
 * WebView settings, registers the JavaScript bridge only for whitelisted URLs and loads the page.
 * onNewIntent keeps the loaded page and pushes the new params to it through the bridge. The
 * floating WindowShowService is stopped whenever this screen comes up and started again when back
 * leaves it.
 */
package com.calradex.android.speakout.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;

import com.blankj.utilcode.util.ActivityUtils;
import com.calradex.android.speakout.R;
import com.calradex.android.speakout.js.WebViewSettingHelp;
import com.calradex.android.speakout.model.UrlBean;
import com.calradex.android.speakout.window.WindowShowService;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import app.AppContext;

import app.zalverex.DataManager;
import app.zalverex.FlagHolder;

import app.result.ActivityResultHandler;

import app.util.ClientUtil;
import app.util.IntentUtil;
import app.util.JsonParser;
import app.util.LogUtil;
import app.util.NetworkUtils;
import app.util.ToastUtils;

public class MusicNowingActivity extends BaseWebActivity {

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first; ActivityResultHandler then receives every
        // result with this activity as context.
        ActivityResultHandler.handleResult(this, requestCode, resultCode, data);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        //set Intent
        Intent intent = getIntent();
        LogUtil.debug("MusicNowingActivity", "WebActivity onCreate");
        // The extra holds JSON text, not a bare URL; it is stored raw before parsing, so
        // DataManager keeps it even when parsing fails.
        String mWebUrl = intent.getStringExtra("weburl");
        DataManager.getInstance().setNowPlayingUrl(mWebUrl);
        // If fromJson throws, params is read from this empty default bean and pageUrl keeps its
        // earlier value.
        UrlBean urlBean = new UrlBean();
        try {
            urlBean = JsonParser.fromJson(mWebUrl, UrlBean.class);
            pageUrl = urlBean.url;
        } catch (Exception e) {

        }

        LogUtil.info("MusicNowingActivity", "NOWING urlBean.params-->"+urlBean.params);

        DataManager.getInstance().setNowPlayingParams(urlBean.params);

        setupScrollCallback();
        settingHelp = new WebViewSettingHelp(webView, this, titleFragment);
        ptrLayout = findViewById(R.id.ptr_frame_layout);
        // A pull hands the refresh to the page through the JavaScript bridge; a pull is allowed
        // only while the content is at its top and refreshEnabled is true.
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                jsInterface.refreshCallBack();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)&&refreshEnabled;
            }
        });
        progressBar.setVisibility(View.GONE);

        settingHelp.doWebViewSetting();

        // Both the whitelist check and the load use the URL after ClientUtil.parseUrl, and the
        // bridge is set up before loadUrl so it exists for the first page load.
        String resultUrl = ClientUtil.parseUrl(pageUrl);
        if (ClientUtil.isWhitelistedUrl(resultUrl)) {
            initJavaScriptInterface();
        }

        webView.loadUrl(resultUrl);

        LogUtil.info("MusicNowingActivity", "webUrl : " + pageUrl);
        LogUtil.info("MusicNowingActivity", "resultUrl : " + resultUrl);
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showCenterToast("本地無可用網絡，請檢查網絡設置");
        }

        // History gets pageUrl as parsed from the JSON, not resultUrl.
        reportVisitedUrl(pageUrl);
        FlagHolder.getInstance().setEnabled(true);

        // The floating window is hidden while this page is in front; onTitleBackPressed starts it
        // again when leaving.
        stopService(new Intent(this, WindowShowService.class));

        DataManager.getInstance().setRecordLoaded(false);
        DataManager.getInstance().setPendingUpdate(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info("MusicNowingActivity", "onDestroy -->");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.info("MusicNowingActivity", "onResume -->");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see these extras.
        setIntent(intent);
        // When true, the page is sent null instead of the new params.
        boolean shouldReload = intent.getBooleanExtra("EXTRA_PARAM3", false);
        resetWebViewLayout();
        String mWebUrl = intent.getStringExtra("weburl");
        DataManager.getInstance().setNowPlayingUrl(mWebUrl);
        DataManager.getInstance().setRecordLoaded(false);
        UrlBean urlBean = new UrlBean();
        try {
            urlBean = JsonParser.fromJson(mWebUrl, UrlBean.class);
            // Unlike onCreate, pageUrl is stored already passed through parseUrl, and the WebView
            // is not reloaded here.
            pageUrl = ClientUtil.parseUrl(urlBean.url);
        } catch (Exception e) {

        }

        DataManager.getInstance().setNowPlayingParams(urlBean.params);
        // Without a bridge, the new params only reach DataManager.
        if (jsInterface != null) {
            if (shouldReload) {
                jsInterface.dataTransmission(null);
            } else {
                jsInterface.dataTransmission(JsonParser.toJson(urlBean.params));
            }
        }

        LogUtil.info("MusicNowingActivity", "onNewIntent -->" + pageUrl);
        reportVisitedUrl(pageUrl);
        FlagHolder.getInstance().setEnabled(true);

        stopService(new Intent(this, WindowShowService.class));

    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.info("MusicNowingActivity", "onPause -->");
    }

    /**
     * Forces the root layout back to full width and height before the new page data is applied.
     */
    private void resetWebViewLayout() {

        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootLayout.setLayoutParams(params);
    }

    /**
     * Does nothing when AppContext has no history manager.
     */
    private void reportVisitedUrl(String url) {
        if (AppContext.getInstance().getHistoryManager() != null) {
            AppContext.getInstance().getHistoryManager().recordVisitedUrl(url);
        }
    }

    /**
     * Steps back in WebView history when there is an earlier entry, for example from index 1 to 0;
     * otherwise it leaves the screen. It always returns true, so onKeyDown never falls through to
     * the default back handling.
     */
    @Override
    protected boolean onTitleBackPressed() {
        boolean shouldBack = true;

        /** 网页返回 */
        if (!TextUtils.isEmpty(webView.getUrl()) && webView.canGoBack()) {
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            if (webBackForwardList != null && webBackForwardList.getCurrentIndex() >= 1) {
                shouldBack = false;
                webView.goBack();
            }
        }
        LogUtil.info("MusicNowingActivity", "mActivity : " + activity);
        /** app退出动画 */
        if (shouldBack) {
            // Leaving shows the floating window again and sends the whole task to the background
            // before finishing.
            DataManager.getInstance().setRecordLoaded(true);
            startService(new Intent(this, WindowShowService.class));
            moveTaskToBack(true);
            // If this is the only activity left, the main screen is opened through IntentUtil
            // first, so the task still has a screen after finish.
            if (ActivityUtils.getActivityList().size() > 1) {
                finish();

            } else {

                IntentUtil.openMain(MusicNowingActivity.this);
                finish();
            }

            // On exit the page slides out at the bottom while the screen beneath stays still.
            overridePendingTransition(R.anim.activity_notmove, R.anim.push_bottom_out);
        }


        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                ) {
            if (jsInterface != null) {
                // The page is told it is being hidden before back is handled.
                jsInterface.onHideCallBack();
            }
            if (onTitleBackPressed()) {
                return false;
            } else {


                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
