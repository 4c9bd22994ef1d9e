/*
 * Opens a web page described by intent extras and handles leaving it. onCreate parses either the
 * "web_new_url" JSON (a local H5 app) or the "weburl" JSON (a plain URL) into a load URL and a
 * params object. It stores those params in DataManager, sets up the WebView, and attaches the
 * JavaScript interface only for whitelisted URLs. The page then loads after a 150 ms delay. Both
 * the title back button and the hardware back key go through onTitleBackPressed, which steps back
 * in the WebView history or closes the page.
 */
package com.calradex.android.speakout.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;

import com.calradex.android.speakout.MyApplication;
import com.calradex.android.speakout.R;
import com.calradex.android.speakout.js.WebViewSettingHelp;
import com.calradex.android.speakout.model.UrlBean;
import com.calradex.android.speakout.model.WebUrlBean;

import java.util.Map;

import app.zalverex.DataManager;

import app.util.ClientUtil;
import app.util.IntentUtil;
import app.util.JsonParser;
import app.util.LogUtil;
import app.util.NetworkUtils;
import app.util.ToastUtils;

public class WebActivity extends BaseWebActivity {

    /**
     * When true, back presses skip the WebView history and close the page directly.
     */
    public boolean blockBack = false;

    /**
     * Always returns true. The local result stays true only when no history step was taken, and
     * only then does the activity close.
     */
    @Override
    protected boolean onTitleBackPressed() {

        boolean result  = true;

        if( !TextUtils.isEmpty(webView.getUrl()) && webView.canGoBack() && !blockBack) {
            WebBackForwardList backForwardList = webView.copyBackForwardList();
            // Goes back only when the current entry has an earlier entry before it. At index 0 the
            // call falls through and closes the page, even if canGoBack reported true.
            if( backForwardList!=null && backForwardList.getCurrentIndex()>=1 ){
                webView.goBack();
                result = false;
            }
        }

        if (result) {
            LogUtil.debug("WebActivity", "mActivity : " + activity);
            LogUtil.debug("WebActivity", "MyApplication.lifecycleCallback.getLastStopActivity() : " + MyApplication.ActivityTracker.getCurrentActivity());
            // Reopens the now-playing page only when the tracked current activity is
            // MusicNowingActivity and DataManager reports no record loaded.
            if (MyApplication.activityTracker != null && MyApplication.ActivityTracker.getCurrentActivity() instanceof MusicNowingActivity && !DataManager.getInstance().isRecordLoaded()) {
                IntentUtil.openBlankActivityWithFlag(this, DataManager.getInstance().getNowPlayingUrl(), true);
            }
            DataManager.getInstance().setMusicEnabled(true);
            // If other activities are open, finishing returns to the previous one. If this is the
            // only activity, the main screen is opened first so closing still leaves a screen
            // behind.
            if (com.blankj.utilcode.util.ActivityUtils.getActivityList().size() > 1) {
                finish();
            } else {
                IntentUtil.openMain(this);
                finish();
            }
            overridePendingTransition(R.anim.activity_notmove, R.anim.push_right_out);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        Intent intent = getIntent();

        // "web_new_url" takes precedence. "weburl" is read only when it is empty.
        String webNewUrl = intent.getStringExtra("web_new_url");
        String weburl = intent.getStringExtra("weburl");

        String resultUrl = "";
        Object pagePayload = "";
        if (!TextUtils.isEmpty(webNewUrl)) {
            WebUrlBean webUrlBean  = new WebUrlBean();
            // Any parse or cast failure is logged and swallowed. resultUrl may then stay "", and
            // params come from the default bean.
            try {
                webUrlBean =  JsonParser.fromJson(webNewUrl,WebUrlBean.class);
                //加载本地h5资源
                resultUrl = ClientUtil.buildLocalFileUrl(webUrlBean.webAppId, webUrlBean.webAppFragment);

                if(webUrlBean.params instanceof  Map){
                    boolean hasTransWindows = ((Map) webUrlBean.params).containsKey("isTransWindows");
                    if (hasTransWindows){
                        // A non-Boolean or null "isTransWindows" value throws here and is caught
                        // below. In that case pageMode keeps its previous value.
                        if((Boolean) ((Map) webUrlBean.params).get("isTransWindows"))
                            // 1: transparent window mode
                            pageMode = 1;
                    }
                }
                LogUtil.debug("WebActivity","WEBurlBean.params-->"+webUrlBean.params);
            } catch (Exception e) {
                LogUtil.debug("WebActivity","WEBurlBean e-->"+e);
            }
             // Assigned outside the try so that params are still stored after a failure.
             pagePayload = webUrlBean.params;
        } else {
            LogUtil.debug("WebActivity","test 0");
            UrlBean urlBean = new UrlBean();
            try {
                LogUtil.debug("WebActivity","test 1"+urlBean);
                urlBean =  JsonParser.fromJson(weburl,UrlBean.class);
                LogUtil.debug("WebActivity","test 2"+urlBean.toString());

                pageUrl = urlBean.url;
                LogUtil.debug("WebActivity","test 3"+pageUrl);
                if(!TextUtils.isEmpty(urlBean.toastTip)){
                    ToastUtils.showBottomToast(urlBean.toastTip);
                }
                LogUtil.debug("WebActivity","test 4"+pageUrl);
                 resultUrl = ClientUtil.parseUrl(pageUrl);
                 LogUtil.debug("WebActivity","test 5"+resultUrl);
                LogUtil.debug("WebActivity","urlBean.params-->"+urlBean.params);
            } catch (Exception e) {
                LogUtil.debug("WebActivity","urlBean.UrlBean e-->params:" +weburl);
                LogUtil.debug("WebActivity","urlBean.UrlBean e-->"+e.getMessage());
                e.printStackTrace();
            }
            // As above, params from a default bean are used if parsing failed.
            pagePayload = urlBean.params;
        }

        DataManager.getInstance().setWindowParams(pagePayload);

        // Transparent window mode (pageMode 1) hides the progress bar.
        if (pageMode == 1)
            progressBar.setVisibility(View.GONE);
        else
            progressBar.setVisibility(View.VISIBLE);
        setupScrollCallback();
        settingHelp = new WebViewSettingHelp(webView, this, titleFragment, progressBar);
        settingHelp.doWebViewSetting();
        //只在白名单中的网页才使用JavaScript接口
        boolean inWhiteList = ClientUtil.isWhitelistedUrl(resultUrl);
        // The interface is installed synchronously, before the delayed loadUrl runs.
        if (inWhiteList) {
            initJavaScriptInterface();
        }
        final String url = resultUrl;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        }, 150);
        LogUtil.debug("WebActivity","resultUrl : " +resultUrl);
        // This only warns the user. The delayed load still goes ahead without a network.
        boolean netWorkConnected = NetworkUtils.isNetworkConnected(context);
        if (!netWorkConnected)
            ToastUtils.showCenterToast("本地無可用網絡，請檢查網絡設置");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every key press first sends onHideCallBack to the JS interface. Back is then consumed and
     * routed to the same handler as the title back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(jsInterface!=null) {
            jsInterface.onHideCallBack();
        }
        if (keyCode == KeyEvent.KEYCODE_BACK){
            onTitleBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
