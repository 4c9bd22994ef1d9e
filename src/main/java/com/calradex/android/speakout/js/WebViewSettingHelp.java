/*
 * Wires one WebView to its screen. doWebViewSetting must run once after construction and before a
 * page loads, so that the settings and both clients are in place. The chrome client reads the
 * constructor's fields on every callback, so progress and titles go to the progressBar and
 * titleFragment given here, either of which may be null. setHasSetTitle can be called at any time
 * and takes effect on the next onReceivedTitle.
 */
package com.calradex.android.speakout.js;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calradex.android.speakout.Activity.BaseActivity;

import app.ui.fragment.CommonTitleFragment;
import app.util.LogUtil;
import app.zalverex.WebFileChooser;

/**
 * Configures a page's web view: settings for the local H5 bundle, a WebViewClient that keeps links
 * inside, and a WebChromeClient that drives the progress bar, copies the document title into the
 * title bar unless the page set one through the bridge, and hands file inputs to a WebFileChooser.
 */
public class WebViewSettingHelp {
    private static final String TAG = "WebViewSettingHelp";

    private final WebView webView;
    private final Activity activity;
    private final CommonTitleFragment titleFragment;
    private final ProgressBar progressBar;
    /**
     * Set once the page has named itself through navigationTitle; the document title is then ignored.
     */
    private boolean hasSetTitle;

    /**
     * Without a progress bar, onProgressChanged does nothing beyond the default.
     */
    public WebViewSettingHelp(WebView webView, Activity activity, CommonTitleFragment titleFragment) {
        this(webView, activity, titleFragment, null);
    }

    public WebViewSettingHelp(WebView webView, Activity activity, CommonTitleFragment titleFragment, ProgressBar progressBar) {
        this.webView = webView;
        this.activity = activity;
        this.titleFragment = titleFragment;
        this.progressBar = progressBar;
    }

    /**
     * Passing false lets the next document title overwrite the title bar again.
     */
    public void setHasSetTitle(boolean hasSetTitle) {
        this.hasSetTitle = hasSetTitle;
    }

    public void doWebViewSetting() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // The H5 bundle is loaded from file:// and reads its own files.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        // Wide viewport plus overview mode lays the page out at its declared viewport width and
        // zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Lets pages start audio or video from script without a tap first.
        settings.setMediaPlaybackRequiresUserGesture(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load every link itself instead of handing it
                // to another app.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only hidden here: the screen decides whether the bar shows at all.
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // For example, progress 60 only updates the bar, while 100 sets it and then
                    // hides it.
                    if (newProgress >= 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!hasSetTitle && titleFragment != null) {
                    titleFragment.setTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // BaseActivity forwards its activity and permission results to the chooser it holds.
                if (!(activity instanceof BaseActivity)) {
                    // Returning false tells the web view no chooser is showing, so the file input
                    // gets no files.
                    return false;
                }
                LogUtil.info(TAG, "onShowFileChooser");
                WebFileChooser chooser = new WebFileChooser(view, activity);
                chooser.setUploadMessageArray(filePathCallback);
                ((BaseActivity) activity).setCallback(chooser);
                chooser.showChooser(null);
                // Returning true means the chooser now owns filePathCallback and must invoke it.
                return true;
            }
        });
    }
}
