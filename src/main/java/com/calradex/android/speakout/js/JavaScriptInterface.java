/*
 * Bridges a web page and the app in both directions. The host builds one per web view with an
 * activity or a fragment and a UIDelegate. Page requests for the title bar and page widgets go to
 * that delegate, while anything that opens screens, dialogs or playback is posted to the UI thread
 * through runOnUi and resolves its activity only when the task runs. Answers come back later as
 * native events through callJs and evaluate, or, for invoke and setNavigationBar, through a named
 * page callback. release ends the bridge: modules are released and the web view, fragment and
 * activity are dropped, after which scripts are discarded.
 */
package com.calradex.android.speakout.js;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.calradex.android.speakout.Activity.BaseActivity;
import com.calradex.android.speakout.Activity.ChangeClarityActivity;
import com.calradex.android.speakout.Activity.MainActivity;
import com.calradex.android.speakout.MyMusicService;
import com.calradex.android.speakout.PreloadService;
import com.calradex.android.speakout.ali.AliDownloadParam;
import com.calradex.android.speakout.ali.AliService;
import com.calradex.android.speakout.js.apimodule.DeviceModule;
import com.calradex.android.speakout.js.apimodule.IApiModule;
import com.calradex.android.speakout.js.apimodule.IApiModuleManager;
import com.calradex.android.speakout.js.apimodule.IJsSupportWebApi;
import com.calradex.android.speakout.js.jsbean.DeviceInfo;
import com.calradex.android.speakout.js.jsbean.NavigationBarInfo;
import com.calradex.android.speakout.listener.QRCodeListener;
import com.calradex.android.speakout.model.AlPlayerInfo;
import com.calradex.android.speakout.model.LogoBean;
import com.calradex.android.speakout.model.PayBean;
import com.calradex.android.speakout.model.PayPayPalResult;
import com.calradex.android.speakout.model.ShareBean;
import com.calradex.android.speakout.model.SongEntity;
import com.calradex.android.speakout.model.VideoInfo;
import com.calradex.android.speakout.model.WeChatLoginInfo;
import com.calradex.android.speakout.model.Videos;
import com.calradex.android.speakout.model.navigationbar.DialogInfo;
import com.calradex.android.speakout.model.navigationbar.TitleStyle;
import com.calradex.android.speakout.model.navigationbar.WebViewPopupInfo;
import com.calradex.android.speakout.view.CommDialog;
import com.calradex.android.speakout.view.SharePopWindow;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.ui.fragment.WebAdDialogFragment;
import app.ui.fragment.WebPopupDialogFragment;
import app.AppContext;
import app.util.ClientUtil;
import app.util.DeviceIdUtil;
import app.util.IntentUtil;
import app.util.LocationUtil;
import app.util.JsonParser;
import app.util.LoadingDialogs;
import app.util.LogUtil;
import app.util.NetworkUtils;
import app.zalverex.DataManager;
import app.zalverex.LoginManager;
import app.zalverex.WebFileChooser;
import app.zalverex.ZalveRexManager;

import pay.PayManager;

import share.ShareClickListener;

/**
 * The bridge a page sees as the global "native". Its @JavascriptInterface methods are what a page
 * may ask of the app; they run on the web view's JavaBridge thread. The other public methods are
 * native events for the page: each runs the page function of the same name, with the arguments
 * JSON-encoded, on the UI thread.
 */
public class JavaScriptInterface implements IApiModuleManager, IJsSupportWebApi {
    private static final String TAG = "JavaScriptInterface";

    private Activity activity;
    /**
     * When set and attached, its activity is used instead of the one given at construction.
     */
    private Fragment fragment;
    private WebView webView;
    /**
     * Never null-checked: every title-bar request dereferences it, so construction must supply
     * one.
     */
    private UIDelegate uiDelegate;
    /**
     * Bound to the main looper, so tasks posted from the JavaBridge thread run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by moduleName; a module added under a name already present replaces the earlier one in
     * the map.
     */
    private final Map<String, IApiModule> modules = new HashMap<>();

    public JavaScriptInterface(Activity activity, WebView webView, UIDelegate uiDelegate) {
        // This may be null when the fragment constructor runs before the fragment is attached; the
        // fragment then supplies the activity later.
        this.activity = activity;
        this.webView = webView;
        this.uiDelegate = uiDelegate;
        // The only module present from the start; others arrive through addModule.
        addModule(new DeviceModule());
    }

    public JavaScriptInterface(Fragment fragment, WebView webView, UIDelegate uiDelegate) {
        this(fragment.getActivity(), webView, uiDelegate);
        // Set after this(...) because the delegated constructor call must come first; getActivity
        // prefers the fragment, so a fragment attached later still resolves.
        this.fragment = fragment;
    }

    public void setCurrentFragment(Fragment fragment) {
        // Later getActivity calls resolve through this fragment; passing null falls back to the
        // constructor's activity.
        this.fragment = fragment;
    }

    /**
     * The hosting fragment's activity when there is one, else the activity given at construction.
     */
    private Activity getActivity() {
        // A fragment not yet attached, or already detached, returns null, and the constructor's
        // activity is used instead.
        if (fragment != null && fragment.getActivity() != null) {
            return fragment.getActivity();
        }
        return activity;
    }

    private void runOnUi(Runnable task) {
        // On the main thread the task runs at once and keeps the caller's order; from any other
        // thread it is posted and runs after the caller returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // Posting never blocks the bridge thread, so any value a bridge method returns must be
            // computed before posting, as the synchronous getters do.
            mainHandler.post(task);
        }
    }

    /**
     * Runs script in the page, on the UI thread. Dropped once the web view is gone.
     */
    public void evaluate(final String script) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Checked inside the task because release may null the web view between posting
                // and running.
                if (webView != null) {
                    LogUtil.info(TAG, "evaluate : " + script);
                    // No result callback is given, so nothing the page returns or throws comes
                    // back to the app.
                    webView.evaluateJavascript(script, null);
                }
            }
        });
    }

    /**
     * Calls the page function with each argument JSON-encoded (strings quoted, null as null).
     */
    public void callJs(String function, Object... args) {
        // Example: callJs("scanResult", "abc") builds scanResult("abc"), and callJs("onPause")
        // builds onPause(). Results that are already JSON strings, such as payResult's, reach the
        // page as a string the page must parse.
        StringBuilder script = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            script.append(JsonParser.toJson(args[i]));
        }
        evaluate(script.append(')').toString());
    }

    public void release() {
        // Each module is released before the map is cleared; the nulled fields then make evaluate
        // drop scripts and getActivity return null.
        for (IApiModule module : modules.values()) {
            module.release();
        }
        modules.clear();
        webView = null;
        fragment = null;
        activity = null;
    }

    // ---------------------------------------------------------------- results handed in by the host

    /**
     * Request code 6 ends the Google sign-in that login("Google") started: the page receives the
     * account through authenticationResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.info(TAG, "onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode);
        // Other request codes are only logged.
        if (requestCode == 6) {
            GoogleSignInAccount account = LoginManager.handleSignInResult(requestCode, resultCode, data);
            // No account counts as failed, "1", whatever the reason; a cancellation is not told
            // apart here.
            PayPayPalResult result = newResult("Google", account == null ? "1" : "0");
            if (account != null) {
                WeChatLoginInfo loginInfo = new WeChatLoginInfo();
                loginInfo.token = account.getIdToken();
                loginInfo.userId = account.getId();
                loginInfo.userName = account.getDisplayName();
                loginInfo.email = account.getEmail();
                // getPhotoUrl is null for an account without a photo, and icon then stays null.
                loginInfo.icon = account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString();
                result.rawData = loginInfo;
            }
            // The result is encoded once here and quoted again by callJs, so the page receives a
            // JSON string.
            authenticationResult(JsonParser.toJson(result));
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only logs; no page event follows a permission answer.
        LogUtil.info(TAG, "onRequestPermissionsResult requestCode : " + requestCode);
    }

    // ---------------------------------------------------------------- native events to the page

    public void onPause() {
        // Each event below names a page function; if the page lacks that function, the error stays
        // in the page, since evaluate asks for no result.
        callJs("onPause");
    }

    public void onResume() {
        callJs("onResume");
    }

    public void onHideCallBack() {
        callJs("onHideCallBack");
    }

    public void refreshCallBack() {
        callJs("refreshCallBack");
    }

    public void searchTextCallBack(String text) {
        // The text is JSON-encoded as a quoted string, so quotes or line breaks in it cannot end
        // the script early.
        callJs("searchTextCallBack", text);
    }

    public void clickHeaderSearchCallBack() {
        callJs("clickHeaderSearchCallBack");
    }

    public void headIconResult(String name) {
        callJs("headIconResult", name);
    }

    public void scanResult(String result) {
        callJs("scanResult", result);
    }

    public void textRightItemCallback() {
        callJs("textRightItemCallback");
    }

    public void rightItemClick(String id) {
        // The id comes back to the page quoted, e.g. rightItemClick("more") for the id more.
        callJs("rightItemClick", id);
    }

    public void rightMenuItemClick(String id) {
        callJs("rightMenuItemClick", id);
    }

    public void messageItemCallback() {
        callJs("messageItemCallback");
    }

    public void signInItemCallback() {
        callJs("signInItemCallback");
    }

    public void clickMarkCallback() {
        callJs("clickMarkCallback");
    }

    public void clickCollectCallback() {
        callJs("clickCollectCallback");
    }

    public void clickShareCallback() {
        callJs("clickShareCallback");
    }

    public void clickSearchIconCallback() {
        callJs("clickSearchIconCallback");
    }

    public void barItemClick(String id) {
        callJs("barItemClick", id);
    }

    /**
     * The answer to a dialog opened by showDialog, relayed through UIDelegate.reportDialogSure.
     */
    public void reportDialogSure() {
        callJs("reportDialogSure");
    }

    public void reportDialogCancel() {
        callJs("reportDialogCancel");
    }

    public void reportHomePress() {
        callJs("reportHomePress");
    }

    public void reportMenuPress() {
        callJs("reportMenuPress");
    }

    public void onTabChangeCallBack(String tabId) {
        callJs("onTabChangeCallBack", tabId);
    }

    public void authenticationResult(String result) {
        callJs("authenticationResult", result);
    }

    /**
     * The outcome of shareInClient's Facebook share, as PayPayPalResult JSON.
     */
    public void shareResult(String result) {
        callJs("shareResult", result);
    }

    /**
     * The outcome of weixinPay, as PayPayPalResult JSON.
     */
    public void payResult(String result) {
        callJs("payResult", result);
    }

    /**
     * Every change of the OSS downloads: the AliSelfBean list (bookKey, status (AliStatus), progress
     * 0..1, path once unzipped...).
     */
    public void downloadProgress(String downloads) {
        callJs("downloadProgress", downloads);
    }

    /**
     * What a window closed by closeWindow left for the page below it ("null" when nothing).
     */
    public void prevWindowsParams(String params) {
        callJs("prevWindowsParams", params);
    }

    public void closeWindowsCallback() {
        callJs("closeWindowsCallback");
    }

    public void dataTransmission(String params) {
        callJs("dataTransmission", params);
    }

    public void previousTrackCommand() {
        callJs("previousTrackCommand");
    }

    public void nextTrackCommand() {
        callJs("nextTrackCommand");
    }

    public void playLockScreen() {
        callJs("playLockScreen");
    }

    public void pauseLockScreen() {
        callJs("pauseLockScreen");
    }

    public void stopLockScreen() {
        callJs("stopLockScreen");
    }

    public void interruptionTypeEnded() {
        callJs("interruptionTypeEnded");
    }

    public void interruptionTypeBegan() {
        callJs("interruptionTypeBegan");
    }

    public void routeChangeReasonNewDeviceAvailable() {
        callJs("routeChangeReasonNewDeviceAvailable");
    }

    public void routeChangeReasonOldDeviceUnavailable() {
        callJs("routeChangeReasonOldDeviceUnavailable");
    }

    public void progressChanged(long position, long total, int percent) {
        // Numbers go as JSON numbers: position 1500, total 60000 and percent 2 build
        // progressChanged(1500,60000,2).
        callJs("progressChanged", position, total, percent);
    }

    public void bufferProgress(int percent) {
        // percent is an int, so the page receives a whole number.
        callJs("bufferProgress", percent);
    }

    public void totalTime(long duration) {
        callJs("totalTime", duration);
    }

    public void statusChanged(int status) {
        callJs("statusChanged", status);
    }

    public void closeVideoTime(float progress) {
        // progress is a float and is sent as a JSON number with its fraction.
        callJs("closeVideoTime", progress);
    }

    public void trySeeEnd() {
        callJs("trySeeEnd");
    }

    public void playedCallback(long position) {
        callJs("playedCallback", position);
    }

    public void playErrCallback(String message) {
        callJs("playErrCallback", message);
    }

    // ---------------------------------------------------------------- page requests: title bar and page UI

    @JavascriptInterface
    public void showNavigation() {
        uiDelegate.showNavigation();
    }

    @JavascriptInterface
    public void hideNavigation() {
        uiDelegate.hideNavigation();
    }

    @JavascriptInterface
    public void showToolbar(final String bar) {
        // Posted through runOnUi, so the delegate works on the UI thread and the page's call
        // returns before the bar changes.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                uiDelegate.showToolbar(bar);
            }
        });
    }

    @JavascriptInterface
    public void hideToolbar() {
        // Posted on the same handler as showToolbar, so a show followed by a hide from the page
        // keeps its order.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                uiDelegate.hideToolbar();
            }
        });
    }

    @JavascriptInterface
    public void navigationTitle(String title) {
        uiDelegate.navigationTitle(title);
    }

    @JavascriptInterface
    public void navigationTitleColor(String color) {
        uiDelegate.navigationTitleColor(color);
    }

    /**
     * @param style TitleStyle JSON: {"size": sp, "color": "#rrggbb"}
     */
    @JavascriptInterface
    public void navigationTitleStyle(String style) {
        // Parsed on the calling thread; the delegate receives the TitleStyle object, not the
        // string.
        uiDelegate.navigationTitleStyle(JsonParser.fromJson(style, TitleStyle.class));
    }

    @JavascriptInterface
    public void navigationColor(String color) {
        // The colour string is passed unparsed, and the delegate interprets it.
        uiDelegate.navigationColor(color);
    }

    @JavascriptInterface
    public void showCollectIcon(int state) {
        uiDelegate.showCollectIcon(state);
    }

    @JavascriptInterface
    public void showBookmarksIcon(boolean bookmarked) {
        uiDelegate.showBookmarksIcon(bookmarked);
    }

    @JavascriptInterface
    public void showShareIcon() {
        uiDelegate.showShareIcon();
    }

    @JavascriptInterface
    public void showScanIcon() {
        uiDelegate.showScanIcon();
    }

    @JavascriptInterface
    public void showSearchIcon() {
        uiDelegate.showSearchIcon();
    }

    @JavascriptInterface
    public void showSignInIcon() {
        uiDelegate.showSignInIcon();
    }

    @JavascriptInterface
    public void showHeadIcon(String data) {
        uiDelegate.showHeadIcon(data);
    }

    @JavascriptInterface
    public void showMessageIcon(String count) {
        uiDelegate.showMessageIcon(count);
    }

    @JavascriptInterface
    public void showRightItem(String data) {
        // data is handed over as the raw string; no parsing happens here.
        uiDelegate.showRightItem(data);
    }

    @JavascriptInterface
    public void hideRightItem() {
        uiDelegate.hideRightItem();
    }

    @JavascriptInterface
    public void setRightText(String text) {
        uiDelegate.setRightText(text);
    }

    @JavascriptInterface
    public void setRightTextColor(String color) {
        uiDelegate.setRightTextColor(color);
    }

    @JavascriptInterface
    public void setSearchHint(String hint) {
        uiDelegate.setSearchHint(hint);
    }

    @JavascriptInterface
    public void setSearchHotText(String text) {
        uiDelegate.setSearchHotText(text);
    }

    @JavascriptInterface
    public String getSearchText() {
        // The delegate's answer is returned to the page synchronously, as the value of this call.
        return uiDelegate.getSearchText();
    }

    @JavascriptInterface
    public void showSearchView() {
        uiDelegate.showSearchView();
    }

    @JavascriptInterface
    public void hideSearchView() {
        uiDelegate.hideSearchView();
    }

    @JavascriptInterface
    public void changeTab(final int index) {
        // Posted to the UI thread; the index reaches the delegate unchanged, with no range check
        // here.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                uiDelegate.changeTab(index);
            }
        });
    }

    @JavascriptInterface
    public void hideTitleBar() {
        uiDelegate.hideTitleBar();
    }

    @JavascriptInterface
    public void showTitleBar() {
        uiDelegate.showTitleBar();
    }

    @JavascriptInterface
    public void delegateRefreshEnable(boolean enable) {
        uiDelegate.delegateRefreshEnable(enable);
    }

    @JavascriptInterface
    public void refreshComplete() {
        uiDelegate.refreshComplete();
    }

    @JavascriptInterface
    public void startRefresh() {
        uiDelegate.startRefresh();
    }

    @JavascriptInterface
    public void setPlayBarVisible(boolean visible, int marginType) {
        uiDelegate.setPlayBarVisible(visible, marginType);
    }

    @JavascriptInterface
    public void setLeftItemVisible(boolean visible) {
        uiDelegate.setLeftItemVisible(visible);
    }

    // ---------------------------------------------------------------- page requests: windows, popups, dialogs

    /**
     * Opens url by mode (IntentUtil.dispatchIntent): 0 a web page (url is UrlBean JSON), 1 the music
     * page, 2 a web page with a transparent title, 3 a page of a scanned URL.
     */
    @JavascriptInterface
    public void dispatchIntent(final String url, final int type) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The activity is taken when the task runs, not when the page made the call.
                IntentUtil.dispatchIntent(getActivity(), url, type);
            }
        });
    }

    /**
     * @param webUrl WebUrlBean JSON: a page of the local bundle by webAppId and webAppFragment
     */
    @JavascriptInterface
    public void openWeb(final String webUrl) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // As with dispatchIntent, the activity is taken when the task runs, and the JSON
                // is handed over unparsed.
                IntentUtil.openWeb(getActivity(), webUrl);
            }
        });
    }

    /**
     * The params this window was opened with (UrlBean/WebUrlBean "params"), as JSON.
     */
    @JavascriptInterface
    public String getWindowParams() {
        // Reads DataManager's shared slot at call time; closeWindow writes the same slot, so it
        // holds whatever was stored last.
        return JsonParser.toJson(DataManager.getInstance().getWindowParams());
    }

    /**
     * Closes this window; the page it goes back to receives data through prevWindowsParams.
     */
    @JavascriptInterface
    public void closeWindow(String data) {
        // The params and the closed flag are stored before finish is posted, so they are in place
        // when the page below resumes.
        DataManager.getInstance().setWindowParams(data);
        DataManager.getInstance().setWindowClosed(true);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Activity host = getActivity();
                // The main screen is never finished; from it, closeWindow only stores the params
                // and the flag.
                if (host != null && !(host instanceof MainActivity)) {
                    host.finish();
                }
            }
        });
    }

    /**
     * @param info WebViewPopupInfo JSON: link, proportion (%), type 1 left / 2 right / 3 bottom.
     *             Its dismissal is reported to popupDismissCallBack.
     */
    @JavascriptInterface
    public void showPopup(String info) {
        // Parsed on the calling thread. If this yields null, or the host is not a
        // FragmentActivity, no popup opens and no dismiss callback comes.
        final WebViewPopupInfo popupInfo = JsonParser.fromJson(info, WebViewPopupInfo.class);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (popupInfo != null && getActivity() instanceof FragmentActivity) {
                    WebPopupDialogFragment.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), popupInfo,
                            new WebPopupDialogFragment.WebPopupDismissListener() {
                                @Override
                                public void onDismiss(String info) {
                                    // The page receives the dismissal info as a quoted string
                                    // argument.
                                    callJs("popupDismissCallBack", info);
                                }
                            });
                }
            }
        });
    }

    @JavascriptInterface
    public void dismissPopup() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Only a FragmentActivity host has the support fragment manager the popup lives
                // in.
                if (getActivity() instanceof FragmentActivity) {
                    WebPopupDialogFragment.dismissPopup(((FragmentActivity) getActivity()).getSupportFragmentManager());
                }
            }
        });
    }

    /**
     * Shows a web advert in a rounded window over the screen: url is a page address, or the HTML
     * itself when loadType is 1; the ratios size it against the screen. A tap on the advert is
     * reported to webAdClickCallBack, the close button to webAdCloseCallBack.
     */
    @JavascriptInterface
    public void showWebAdDialog(final String url, final int loadType, final float widthRatio, final float heightRatio) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (getActivity() instanceof FragmentActivity) {
                    // Both callbacks carry no arguments; the tapped view is not passed to the
                    // page.
                    WebAdDialogFragment.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), url, loadType,
                            widthRatio, heightRatio, new WebAdDialogFragment.WebAdDialogListener() {
                                @Override
                                public void onClose() {
                                    callJs("webAdCloseCallBack");
                                }

                                @Override
                                public void onClick(View view) {
                                    callJs("webAdClickCallBack");
                                }
                            });
                }
            }
        });
    }

    /**
     * @param info DialogInfo JSON (title, message, yesLabel, noLabel); the answer comes back as
     *             reportDialogSure() or reportDialogCancel().
     */
    @JavascriptInterface
    public void showDialog(String info) {
        final DialogInfo dialogInfo = JsonParser.fromJson(info, DialogInfo.class);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A null DialogInfo or a missing activity means no dialog opens and no answer
                // comes.
                if (dialogInfo == null || getActivity() == null) {
                    return;
                }
                // A new CommDialog is built for every call, and every dialog answers through the
                // same two events.
                new CommDialog(getActivity()).showDialogView(dialogInfo, new CommDialog.OnClickListener() {
                    @Override
                    public void onYes(DialogInterface dialog) {
                        uiDelegate.reportDialogSure();
                    }

                    @Override
                    public void onNo(DialogInterface dialog) {
                        uiDelegate.reportDialogCancel();
                    }
                });
            }
        });
    }

    /**
     * Shows the loading dialog with text (the default text when empty) until hideLoading; the
     * back key also closes it.
     */
    @JavascriptInterface
    public void showLoading(final String text) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    // The back key only closes the dialog; no page event reports it.
                    LoadingDialogs.showLoadingWithText(getActivity(), text, new LoadingDialogs.OnBackListener() {
                        @Override
                        public void onBack() {
                            LoadingDialogs.dismissLoading();
                        }
                    });
                }
            }
        });
    }

    @JavascriptInterface
    public void hideLoading() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Needs no activity, so it is posted even when getActivity would return null.
                LoadingDialogs.dismissLoading();
            }
        });
    }

    // ---------------------------------------------------------------- page requests: music

    private interface MusicCommand {
        /**
         * One step against the bound service; the lambdas below implement it.
         */
        void run(MyMusicService service);
    }

    /**
     * Runs a command on the bound music service, on the UI thread; dropped while none is bound.
     * The service answers through statusChanged, totalTime, progressChanged and bufferProgress.
     */
    private void music(final MusicCommand command) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Looked up when the task runs, so a command sent before the service is bound is
                // dropped, not queued.
                MyMusicService service = AppContext.getInstance().getMusicService();
                if (service != null) {
                    command.run(service);
                }
            }
        });
    }

    /**
     * @param song SongEntity JSON: url, logo, title, albumName (and their _zh forms), pageUrl, progress
     */
    @JavascriptInterface
    public void setMusicMessage(String song) {
        final SongEntity songEntity = JsonParser.fromJson(song, SongEntity.class);
        // Parsed on the calling thread; the service receives the SongEntity as parsed.
        music(service -> service.setCurrentSong(songEntity));
    }

    /** Plays the song set last, from its progress. */
    @JavascriptInterface
    public void play() {
        music(service -> service.play());
    }

    /** Plays the song set last from a fraction (0-1) of it. */
    @JavascriptInterface
    public void startFromProgress(final float progress) {
        // For example, 0.5 starts halfway through the song set last.
        music(service -> service.startFromProgress(progress));
    }

    @JavascriptInterface
    public void playWithUrl(final String url) {
        // The URL goes straight to the service, without the song details that setMusicMessage
        // gives.
        music(service -> service.playUrl(url));
    }

    /**
     * Pause and Resume keep their capital letters because the page calls bridge methods by exact
     * name; renaming any method here breaks the pages that use it.
     */
    @JavascriptInterface
    public void Pause() {
        music(service -> service.pausePlayback());
    }

    @JavascriptInterface
    public void Resume() {
        music(service -> service.resumePlayback());
    }

    @JavascriptInterface
    public void stop() {
        music(service -> service.stopPlayback());
    }

    /** Seeks to a fraction (0-1) of the song. */
    @JavascriptInterface
    public void setPlayerProgress(final float progress) {
        // For example, 0.25 seeks a quarter of the way in.
        music(service -> service.seekToProgress(progress));
    }

    @JavascriptInterface
    public void playWithRate(final float rate) {
        music(service -> service.setPlaySpeed(rate));
    }

    // ---------------------------------------------------------------- page requests: scan, gallery, video

    /**
     * Opens the QR scanner; the text read comes back through scanResult.
     */
    @JavascriptInterface
    public void scanCode(int type) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                IntentUtil.openCapture(getActivity(), new QRCodeListener() {
                    @Override
                    public void onCallBack(String url) {
                        scanResult(url);
                    }
                });
            }
        });
    }

    /**
     * Opens the full-screen gallery at position; a long press there offers to save the picture.
     *
     * @param logos LogoBean JSON array: [{"url": "..."}, ...]
     */
    @JavascriptInterface
    public void showLogoGallery(String logos, final int position) {
        // The array is parsed on the calling thread; only the launch is posted.
        final LogoBean[] logoBeans = JsonParser.fromJson(logos, LogoBean[].class);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                IntentUtil.showLogoGallery(getActivity(), logoBeans, position);
            }
        });
    }

    /**
     * Opens the video screen; it starts the default clarity at its currentTime and answers with
     * closeVideoTime and trySeeEnd.
     *
     * @param info Videos JSON: title, logo, defaultDpi, trySeeDuration (ms) and videos, a list of
     *             {url, dpi, dpiDes, currentTime (ms)}
     */
    @JavascriptInterface
    public void playVideo(String info) {
        // Parsed on the calling thread; the parsed object goes into the intent unchanged.
        final Videos videos = JsonParser.fromJson(info, Videos.class);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), ChangeClarityActivity.class);
                // The whole Videos object travels in the intent as the EXTRA_BEAN extra.
                intent.putExtra("EXTRA_BEAN", videos);
                IntentUtil.startActivityFromRight(getActivity(), intent);
            }
        });
    }

    /**
     * Plays an AlPlayerInfo (cover and source list of {clarity: url}) in the video screen.
     */
    @JavascriptInterface
    public void aliplayerVideo(String info) {
        // The conversion to Videos happens on the calling thread; only the launch is posted.
        AlPlayerInfo playerInfo = JsonParser.fromJson(info, AlPlayerInfo.class);
        if (playerInfo == null || playerInfo.getSource() == null) {
            return;
        }
        final Videos videos = new Videos();
        videos.logo = playerInfo.getCover();
        videos.videos = new ArrayList<>();
        // Each map entry becomes one clarity, with its key used as both dpi and label:
        // [{"HD":"u1","SD":"u2"}] gives two VideoInfo entries.
        for (HashMap<String, String> source : playerInfo.getSource()) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                VideoInfo video = new VideoInfo();
                video.dpi = entry.getKey();
                video.dpiDes = entry.getKey();
                video.url = entry.getValue();
                videos.videos.add(video);
            }
        }
        // A source list with no entries opens nothing.
        if (videos.videos.isEmpty()) {
            return;
        }
        // The first entry collected becomes the default; within one map this follows HashMap
        // iteration order, which is unspecified.
        videos.defaultDpi = videos.videos.get(0).dpi;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Launched through ChangeClarityActivity.start, rather than through an intent
                // built here as playVideo does.
                ChangeClarityActivity.start(getActivity(), videos);
            }
        });
    }

    // ---------------------------------------------------------------- page requests: share, login, pay

    /**
     * The envelope of a share, login or pay outcome: result "0" done, "1" failed, "2" cancelled.
     */
    private PayPayPalResult newResult(String type, String result) {
        // type names the channel, e.g. the platform name for shares or "Google" for sign-in.
        PayPayPalResult payPalResult = new PayPayPalResult();
        payPalResult.client = "android";
        payPalResult.type = type;
        payPalResult.result = result;
        return payPalResult;
    }

    /**
     * Shows the share popup over the page: WhatsApp and Facebook when installed, Copy (to the
     * clipboard) and More (the system chooser). A Facebook share answers through shareResult.
     *
     * @param share ShareBean JSON: title, text, url and image (an http(s) URL or a file path)
     */
    @JavascriptInterface
    public void shareInClient(String share) {
        final ShareBean shareBean = JsonParser.fromJson(share, ShareBean.class);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The web view is needed as the anchor the popup is shown over.
                if (shareBean == null || getActivity() == null || webView == null) {
                    return;
                }
                SharePopWindow sharePopWindow = new SharePopWindow(getActivity());
                // A null url becomes an empty string; title, text and image pass as parsed.
                sharePopWindow.share(shareBean.title, shareBean.url == null ? "" : shareBean.url, shareBean.text,
                        shareBean.image, null);
                sharePopWindow.setOnClickListener(new ShareClickListener(getActivity()));
                sharePopWindow.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                        // The platform's own name becomes the result type, so each share answer
                        // says which platform it came from.
                        shareResult(JsonParser.toJson(newResult(platform.getName(), "0")));
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable t) {
                        shareResult(JsonParser.toJson(newResult(platform.getName(), "1")));
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        shareResult(JsonParser.toJson(newResult(platform.getName(), "2")));
                    }
                });
                // Shown over the web view only after both listeners have been set.
                sharePopWindow.show(webView);
            }
        });
    }

    /**
     * Signs in through the main screen (MainActivity.login): a ShareSDK platform name (Facebook,
     * Wechat...) or "Google". The result comes back through authenticationResult: ShareSDK's from
     * the main screen's handler by BROAD_LOGIN_INFO_BC, Google's by onActivityResult.
     */
    @JavascriptInterface
    public void login(final String type) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Only a MainActivity host can sign in; from any other screen the request is
                // dropped and no authenticationResult follows.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).login(type);
                }
            }
        });
    }

    /**
     * Pays with WeChat; the outcome comes back through payResult.
     *
     * @param pay PayBean JSON: payType and payloadBean (partnerid, prepayid, package, noncestr,
     *            timestamp, sign, orderId)
     */
    @JavascriptInterface
    public void weixinPay(String pay) {
        // Parsed on the calling thread, before anything is posted.
        final PayBean payBean = JsonParser.fromJson(pay, PayBean.class);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Without a payload nothing happens, and payResult is never called.
                if (payBean != null && payBean.payloadBean != null) {
                    // The bridge itself is handed over so that PayManager can deliver payResult.
                    PayManager.getInstance().weixinPay(payBean, JavaScriptInterface.this);
                }
            }
        });
    }

    // ---------------------------------------------------------------- page requests: downloads, location, files, cache

    /**
     * Queues a book for download from OSS: it is unzipped into the book folder, or for a webAppId
     * other than "homeApp" into that web app's patch folder. The page hears each change through
     * downloadProgress.
     *
     * @param param AliDownloadParam JSON: bookKey, url (where the STS credentials come from), webAppId,
     *              image, title
     */
    @JavascriptInterface
    public void addToDownloadQueue(String param) {
        // Parsed on the calling thread; a null result queues nothing and sets no listener.
        final AliDownloadParam downloadParam = JsonParser.fromJson(param, AliDownloadParam.class);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (downloadParam == null) {
                    return;
                }
                // Set on every call. Each change sends the whole download list,
                // getDownloadCache(null), not only the book just queued.
                AliService.getInstance().setProgressListener(new AliService.ProgressListener() {
                    @Override
                    public void onCallback() {
                        downloadProgress(getDownloadCache(null));
                    }
                });
                AliService.getInstance().addToDownloadQueue(downloadParam, false);
            }
        });
    }

    /** The queued and running downloads (all, or the one of bookKey), as an AliSelfBean JSON list. */
    @JavascriptInterface
    public String getDownloadCache(String bookKey) {
        return JsonParser.toJson(AliService.getInstance().getDownloadCache(bookKey));
    }

    /** The finished books (all, or the one of bookKey), as an AliSelfBean JSON list. */
    @JavascriptInterface
    public String getLocalCompleteBooks(String bookKey) {
        return JsonParser.toJson(AliService.getInstance().getLocalCompleteBooks(bookKey));
    }

    /** @param bookKeys JSON list of the book keys to delete (queue entry, record and files) */
    @JavascriptInterface
    public void deleteEpub(String bookKeys) {
        // Runs on the calling thread, so the page's call waits until the deletion returns.
        AliService.getInstance().deleteEpub(JsonParser.fromJsonList(bookKeys, String.class));
    }

    /**
     * Makes sure the web app patchName is installed in its patch folder (downloading its bundle when
     * there is none yet) and calls the page function callback with true or false.
     */
    @JavascriptInterface
    public void checkLatestHtmlVersion(final String patchName, final String callback) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ZalveRexManager.getInstance().checkLatestHtmlVersion(patchName, new ZalveRexManager.UpdateCallback() {
                    @Override
                    public void onSuccess() {
                        // callback is a page function name, so callJs builds, for example,
                        // onChecked(true).
                        callJs(callback, true);
                    }

                    @Override
                    public void onFail() {
                        callJs(callback, false);
                    }
                });
            }
        });
    }

    /** LocationInfo JSON (lag, lng, country, province, city, district) of the last known fix. */
    @JavascriptInterface
    public String getLocationInfo() {
        return JsonParser.toJson(LocationUtil.getLocationInfo(getActivity()));
    }

    /**
     * Offers camera or gallery; the page function callback gets the picture's file URI, or null when
     * cancelled or failed.
     */
    @JavascriptInterface
    public void showChooser(final String callback) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Only a BaseActivity can hold the chooser callback; other hosts get no chooser
                // and no answer.
                if (!(getActivity() instanceof BaseActivity)) {
                    return;
                }
                // The chooser is registered on the host through setCallback before showChooser
                // runs.
                WebFileChooser chooser = new WebFileChooser(webView, getActivity());
                ((BaseActivity) getActivity()).setCallback(chooser);
                chooser.showChooser(new WebFileChooser.FileChooserCallback() {
                    @Override
                    public void onSuccess(String path) {
                        callJs(callback, Uri.fromFile(new File(path)).toString());
                    }

                    @Override
                    public void onCancel() {
                        // The cast passes one null argument, giving callback(null); without it,
                        // the null would be taken as the whole varargs array.
                        callJs(callback, (Object) null);
                    }

                    @Override
                    public void onFail(String message) {
                        callJs(callback, (Object) null);
                    }
                });
            }
        });
    }

    /**
     * The response PreloadService fetched for one of the config's preCaches URLs, handed out once
     * (null when not cached).
     */
    @JavascriptInterface
    public String getCache(String url) {
        // The service is taken from AppContext on every call and is null while it is not bound.
        PreloadService preloadService = AppContext.getInstance().getPreloadService();
        return preloadService == null ? null : preloadService.getCache(url);
    }

    // ---------------------------------------------------------------- page requests: device and API modules

    @JavascriptInterface
    public String getDeviceInfo() {
        // The host activity serves as the context for every lookup below.
        Context context = getActivity();
        DeviceInfo info = new DeviceInfo();
        info.appVersion = ClientUtil.getVersionName(context);
        // Sent as a string, e.g. 42 becomes "42".
        info.versionCode = String.valueOf(ClientUtil.getVersionCode(context));
        // system is always "android"; systemVersion and deviceName come from Build.
        info.system = "android";
        info.systemVersion = Build.VERSION.RELEASE;
        info.deviceName = Build.MODEL;
        info.networkStatus = NetworkUtils.getNetworkType(context);
        info.deviceId = DeviceIdUtil.getDeviceId(context);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // When the system returns no telephony service, carrierName stays unset.
        if (telephony != null) {
            info.carrierName = telephony.getNetworkOperatorName();
        }
        return JsonParser.toJson(info);
    }

    /**
     * Calls method of the API module named module (e.g. "device" / "networkStatus"). The module's
     * answer is returned, and also handed to the page function named callback when one is given.
     */
    @JavascriptInterface
    public String invoke(String module, String method, String params, String callback) {
        IApiModule apiModule = getModule(module);
        if (apiModule == null) {
            // An unknown module answers with an empty string, not null, and no callback is called.
            return "";
        }
        // The module's return value goes back to the page synchronously; the callback, when one is
        // built, fires whenever the module calls it.
        return apiModule.invoke(method, params, pageCallback(callback));
    }

    /**
     * A module callback that calls the page function named callback with the JSON it is given.
     */
    private IApiModule.IJSCallback pageCallback(final String callback) {
        // A null or empty name gives a null callback, so modules must accept having none.
        if (TextUtils.isEmpty(callback)) {
            return null;
        }
        return new IApiModule.IJSCallback() {
            @Override
            public void invokeCallback(String jsonParams) {
                // Unlike callJs, jsonParams is inserted raw: {"a":1} builds cb({"a":1}) and the
                // page receives an object, so jsonParams must be valid JavaScript.
                evaluate(callback + "(" + jsonParams + ")");
            }
        };
    }

    @Override
    public void addModule(IApiModule module) {
        modules.put(module.moduleName(), module);
    }

    @Override
    public void removeModule(IApiModule module) {
        // Removes by the module's name, so whichever module holds that name is removed and
        // released.
        removeModuleByName(module.moduleName());
    }

    @Override
    public void removeModuleByName(String moduleName) {
        // An unknown name does nothing; a module that is found is released after it leaves the
        // map.
        IApiModule module = modules.remove(moduleName);
        if (module != null) {
            module.release();
        }
    }

    @Override
    public IApiModule getModule(String moduleName) {
        // Null for an unknown name; invoke checks for this.
        return modules.get(moduleName);
    }

    /**
     * @param info     NavigationBarInfo JSON (title, titleColor, color)
     * @param callback page function that receives the bar applied
     */
    @JavascriptInterface
    public void setNavigationBar(String info, String callback) {
        // Parses the string, then takes the same path modules use, through the typed overload.
        setNavigationBar(JsonParser.fromJson(info, NavigationBarInfo.class), pageCallback(callback));
    }

    @Override
    public void setNavigationBar(NavigationBarInfo navigationBarInfo, IApiModule.IJSCallback callback) {
        // Null info applies nothing, and the callback is not called.
        if (navigationBarInfo == null) {
            return;
        }
        // An empty title is still applied, clearing it, while empty colours below are skipped.
        if (navigationBarInfo.title != null) {
            uiDelegate.navigationTitle(navigationBarInfo.title);
        }
        if (!TextUtils.isEmpty(navigationBarInfo.titleColor)) {
            uiDelegate.navigationTitleColor(navigationBarInfo.titleColor);
        }
        if (!TextUtils.isEmpty(navigationBarInfo.color)) {
            uiDelegate.navigationColor(navigationBarInfo.color);
        }
        if (callback != null) {
            // The callback receives the whole info re-encoded, including fields that were not
            // applied.
            callback.invokeCallback(JsonParser.toJson(navigationBarInfo));
        }
    }

    @JavascriptInterface
    @Override
    public void hideBackBtn() {
        // Same effect as the page calling setLeftItemVisible(false).
        uiDelegate.setLeftItemVisible(false);
    }

    @JavascriptInterface
    @Override
    public void showBackBtn() {
        // Same as setLeftItemVisible(true); this and hideBackBtn serve both the page and the
        // IJsSupportWebApi interface.
        uiDelegate.setLeftItemVisible(true);
    }
}
