/*
 * Shows a web page whose address comes directly from the "weburl" extra, without JSON parsing.
 * onCreate sets up pull-to-refresh that delegates to the page, applies WebView settings with a
 * visible progress bar, registers the JavaScript bridge only for whitelisted addresses and loads
 * the page. Back steps through WebView history; otherwise it finishes, opening the main screen
 * first if no other activity remains.
 */
package com.calradex.android.speakout.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;

import com.blankj.utilcode.util.ActivityUtils;
import com.calradex.android.speakout.R;
import com.calradex.android.speakout.js.WebViewSettingHelp;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import app.util.ClientUtil;
import app.util.IntentUtil;
import app.util.LogUtil;
import app.util.NetworkUtils;
import app.util.ToastUtils;

public class ScanWebActivity extends BaseWebActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        Intent intent = getIntent();
        LogUtil.debug("WebActivity", "WebActivity onCreate");

        String mWebUrl = intent.getStringExtra("weburl");
        // The progress bar is shown and handed to WebViewSettingHelp, unlike the now-playing
        // screen, which hides it.
        progressBar.setVisibility(View.VISIBLE);

        setupScrollCallback();
        settingHelp = new WebViewSettingHelp(webView, this, titleFragment, progressBar);
        ptrLayout = findViewById(R.id.ptr_frame_layout);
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

        settingHelp.doWebViewSetting();


        // The raw extra is checked and loaded as it is; it is not passed through
        // ClientUtil.parseUrl.
        if (ClientUtil.isWhitelistedUrl(mWebUrl)) {
            initJavaScriptInterface();
        }
        webView.loadUrl(mWebUrl);

        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showCenterToast("本地無可用網絡，請檢查網絡設置");
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Uses the same history rule as the now-playing screen, where index 1 or above means go back.
     * Leaving here neither touches the floating window nor moves the task back, and the page
     * slides out to the right.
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

        /** app退出动画 */
        if (shouldBack) {
            if (ActivityUtils.getActivityList().size() > 1) {
                finish();

            } else {

                IntentUtil.openMain(ScanWebActivity.this);
                finish();
            }

            overridePendingTransition(R.anim.activity_notmove, R.anim.push_right_out);
        }


        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                ) {
            if (jsInterface != null) {
                jsInterface.onHideCallBack();
            }
            // Back is always consumed here, whatever onTitleBackPressed returns.
            onTitleBackPressed();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }


}
