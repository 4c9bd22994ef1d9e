/*
 * Shows a web page in a fragment and connects it to native code. onCreate reads the WEB_URL
 * argument, and onCreateView then runs initView, which sets up the title-bar child fragment, both
 * broadcast receivers, the web view, pull-to-refresh and touch tracking before it loads the parsed
 * URL. Native events reach the page through javaScriptInterface, which is registered as the page's
 * "native" object only for a whitelisted URL; the receivers and title-bar listeners skip their
 * call while it is null. The bridge is handed uiDelegate, whose tasks change the title bar, the
 * refresh state and the visibility fields kept here. Subclasses decide what the back button does.
 */
package app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calradex.android.speakout.Activity.BaseWebActivity;
import com.calradex.android.speakout.Activity.MainActivity;
import com.calradex.android.speakout.R;
import com.calradex.android.speakout.ali.AliService;
import com.calradex.android.speakout.js.JavaScriptInterface;
import com.calradex.android.speakout.js.UIDelegate;
import com.calradex.android.speakout.js.WebViewSettingHelp;
import com.calradex.android.speakout.listener.ICommonTitleListener;
import com.calradex.android.speakout.listener.WebViewScrollListener;
import com.calradex.android.speakout.model.AlPlayerInfo;
import com.calradex.android.speakout.model.navigationbar.RightMenuInfo;
import com.calradex.android.speakout.view.MenuPopWindow;
import com.calradex.android.speakout.view.MyWebView;
import com.calradex.android.speakout.view.PeiClassicFrameLayout;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import app.zalverex.DataManager;
import app.util.ClientUtil;
import app.util.KeyboardUtils;
import app.util.LogUtil;
import app.util.NetworkUtils;
import app.util.ScreenUtil;
import app.util.StatusBarUtil;
import app.util.ToastUtils;

public abstract class BaseWebFragment extends BaseFragment {
    /**
     * Set to the host activity in initView and used there for the network check.
     */
    protected Context context;
    /**
     * Looked up in initWebView, then destroyed and set to null in onDestroy; WebUiDelegate tests
     * it for null before posting to it.
     */
    protected MyWebView webView;
    /**
     * Stays null until initJavaScriptInterface runs for a whitelisted URL, and is built at most
     * once because that method checks for null first.
     */
    protected JavaScriptInterface javaScriptInterface = null;
    /**
     * Built with Handler's no-argument constructor, so posted work runs on the looper of the
     * thread that constructs the fragment. WebUiDelegate and closeWindowsCallback post through it,
     * and onDestroy drops whatever is still queued.
     */
    protected WeakHandler handler = new WeakHandler(this);
    /**
     * 这里处理了传递过来的webview链接
     */
    private String webUrl;
    /**
     * Written by RefreshEnableTask; while false, touches are not tracked and checkCanDoRefresh
     * refuses every pull.
     */
    protected boolean refreshEnabled;
    protected PeiClassicFrameLayout ptrFrameLayout;
    /**
     * Whether the last ACTION_MOVE was mostly vertical; checkCanDoRefresh needs it true, so a
     * sideways swipe at the top of the page does not start a refresh.
     */
    private boolean verticalDrag = false;
    /**
     * Hidden for slideBar URLs and by HideTitleBarTask; the right-item menu popup is shown
     * anchored to it.
     */
    RelativeLayout titleLayout;
    /**
     * Status-bar color reapplied each time the fragment is shown again, and replaced by
     * SetNavigationColorTask. It must be a string Color.parseColor accepts, since that method
     * throws IllegalArgumentException on anything else.
     */
    String navigationColor = "#f8f8f8";
    /**
     * Raw screen coordinates of the last ACTION_DOWN, read on each ACTION_MOVE to measure the
     * drag.
     */
    float downY = 0;
    float downX = 0;
    /**
     * Hidden together with titleLayout for slideBar URLs and by HideTitleBarTask; ShowTitleBarTask
     * leaves it gone.
     */
    View topView;
    /* 记录用户按下回退键的时间 */
    private long lastBackPressTime;
    /**
     * Read on every scroll callback, so setScrollListener may replace it at any time; while it is
     * null, scrolls are dropped.
     */
    private WebViewScrollListener scrollListener;
    /**
     * Created in initView from the web view and the title bar, so both must exist first;
     * SetNavigationTitleTask marks the title as set through it.
     */
    protected WebViewSettingHelp webViewSettingHelper;

    /**
     * Binds webView from the inflated layout and routes its scroll positions to scrollListener.
     */
    private void initWebView(View view) {
        webView = view.findViewById(R.id.web_content);
        // Mixed-content compatibility mode, available from Lollipop, lets a secure page load some
        // insecure resources such as images instead of blocking them all.
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setOnScrollChangedCallback(new MyWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int x, int y) {
                if (scrollListener != null) {
                    scrollListener.onScroll(x, y);
                }
            }

            // Total-scroll reports are ignored.
            @Override
            public void onTotalScroll(int x, int y) {

            }
        });
        LogUtil.info("BaseWebFragment", "WebActivity onCreateView url = %s" + webUrl);
    }

    /**
     * Tells the page it is paused; unlike resumeJs, it has no first-call skip.
     */
    private void pauseJs() {
        if (javaScriptInterface != null) {
            javaScriptInterface.onPause();
        }
    }

    /**
     * Lets resumeJs skip exactly one call, so the initial show sends no resume event to the page.
     */
    boolean firstOnResume = true;

    /**
     * Example: the first onResume only clears the flag; after an onPause, the next onResume or
     * onHiddenChanged(false) calls the bridge's onResume. If onHiddenChanged(false) runs before
     * the first onResume, that call is the one skipped.
     */
    private void resumeJs() {
        if (firstOnResume) {
            firstOnResume = false;
            return;
        }

        if (javaScriptInterface != null) {
            javaScriptInterface.onResume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.info("BaseWebFragment", "onHiddenChanged hidden : " + hidden + ", firstOnResume : " + firstOnResume);

        // Only a change to visible does anything: it reapplies navigationColor, or the default
        // when the field is empty, and then resumes the page.
        if (!hidden) {
            if (TextUtils.isEmpty(navigationColor)) {
                StatusBarUtil.setStatusBarColorAndMode(getActivity(), true, Color.parseColor("#F8F8F8"));
            } else {
                StatusBarUtil.setStatusBarColorAndMode(getActivity(), true, Color.parseColor(navigationColor));
            }

            resumeJs();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseJs();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2001 is handled. A denial of its first permission shows a toast, and a
        // grant does nothing. A request cut short delivers empty arrays and is ignored.
        if (requestCode == 2001 && grantResults.length > 0) {
            boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                ToastUtils.showShortToast("请开启应用拍照权限");
            }
        }
    }

    /**
     * Consumes two one-shot flags held in DataManager before resuming the page.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.info("BaseWebFragment", "onResume firstOnResume : " + firstOnResume);
        // The window-closed flag and its params are cleared only when a bridge exists, so without
        // one they wait for a later resume. Concatenating with "" turns null params into the text
        // "null".
        if (DataManager.getInstance().isWindowClosed()) {
            if (javaScriptInterface != null) {
                javaScriptInterface.prevWindowsParams(DataManager.getInstance().getWindowParams() + "");
                DataManager.getInstance().setWindowParams(null);
                DataManager.getInstance().setWindowClosed(false);
            }
        }
        // The music flag is cleared even with no bridge, because the bridge is only checked later,
        // when the posted task runs.
        if (DataManager.getInstance().isMusicEnabled()) {
            closeWindowsCallback();
            DataManager.getInstance().setMusicEnabled(false);
        }
        resumeJs();
    }

    /**
     * Posted through handler, so the call to the page runs after the current lifecycle callback
     * returns, and it is dropped if onDestroy clears the queue first.
     */
    private void closeWindowsCallback() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (javaScriptInterface != null) {
                    javaScriptInterface.closeWindowsCallback();
                }
            }
        });
    }

    /**
     * Creates the bridge lazily, for a whitelisted page only. It still returns null while the web
     * view does not exist or shows a page outside the whitelist.
     */
    public JavaScriptInterface getJavaScriptInterface() {
        if (javaScriptInterface == null && webView != null && ClientUtil.isWhitelistedUrl(webView.getUrl())) {
            initJavaScriptInterface();
        }
        return javaScriptInterface;
    }

    /**
     * Returns null before initView and after onDestroy.
     */
    public MyWebView getWebView() {
        return webView;
    }

    /**
     * Forwards player and audio events to the page, also while another screen (the lock screen, a
     * video) covers it. Nothing is forwarded before the bridge exists. Missing extras arrive as 0.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.voice.book.previous")) {
                if (javaScriptInterface != null) {
                    javaScriptInterface.previousTrackCommand();
                }
            } else if (action.equals("com.voice.book.next")) {
                if (javaScriptInterface != null) {
                    javaScriptInterface.nextTrackCommand();
                }
            } else if (action.equals("com.voice.book.play")) {
                if (javaScriptInterface != null) {
                    javaScriptInterface.playLockScreen();
                }
            } else if (action.equals("com.voice.book..pause")) {
                if (javaScriptInterface != null) {
                    javaScriptInterface.pauseLockScreen();
                }
            } else if (action.equals("com.voice.book.stop")) {
                if (javaScriptInterface != null) {
                    javaScriptInterface.stopLockScreen();
                }
            } else if (action.equals("com.voice.book.resume")) {
                if (javaScriptInterface != null) {
                    javaScriptInterface.interruptionTypeEnded();
                }
            } else if (action.equals("com.voice.book.interruption")) {
                if (javaScriptInterface != null) {
                    javaScriptInterface.interruptionTypeBegan();
                }
            } else if (action.equals("com.voice.book.head.set_connected")) {
                if (javaScriptInterface != null) {
                    javaScriptInterface.routeChangeReasonNewDeviceAvailable();
                }
            } else if (action.equals("com.voice.book.noisy")) {
                if (javaScriptInterface != null) {
                    javaScriptInterface.routeChangeReasonOldDeviceUnavailable();
                }
            } else if (action.equals("com.voice.book.seek.change")) {
                // The sender must store these as long, long and int; a missing extra, or one
                // stored under another type, reads as 0.
                long position = intent.getLongExtra("EXTRA_PARAM1", 0);
                long total = intent.getLongExtra("EXTRA_PARAM2", 0);
                int progress = intent.getIntExtra("EXTRA_PARAM3", 0);
                if (javaScriptInterface != null) {
                    javaScriptInterface.progressChanged(position, total, progress);
                }
            } else if (action.equals("com.voice.book.buffer.update")) {
                int progress = intent.getIntExtra("EXTRA_PARAM1", 0);
                if (javaScriptInterface != null) {
                    javaScriptInterface.bufferProgress(progress);
                }
            } else if (action.equals("com.voice.book.duration")) {
                long duration = intent.getLongExtra("EXTRA_PARAM1", 0);
                if (javaScriptInterface != null) {
                    javaScriptInterface.totalTime(duration);
                }
            } else if (action.equals("com.voice.book.status.change")) {
                int status = intent.getIntExtra("EXTRA_PARAM1", 0);
                if (javaScriptInterface != null) {
                    javaScriptInterface.statusChanged(status);
                }
            } else if (action.equals("com.voice.book.video.progress")) {
                // Read as a float; a missing value gives 0.
                float progress = intent.getFloatExtra("EXTRA_PARAM1", 0);
                if (javaScriptInterface != null) {
                    javaScriptInterface.closeVideoTime(progress);
                }
            } else if (action.equals("com.voice.book.TRYSEE_END")) {
                if (javaScriptInterface != null) {
                    javaScriptInterface.trySeeEnd();
                }
            } else if (action.equals("com.ali.video.position")) {
                if (javaScriptInterface != null) {
                    // The extra is read only when the bridge exists.
                    long position = intent.getLongExtra("EXTRA_PARAM1", 0);
                    javaScriptInterface.playedCallback(position);
                }
            }
        }
    };

    /**
     * Listens for each action in BaseWebActivity.PLAYER_ACTIONS plus three more; initView calls it
     * once per view creation.
     */
    public void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        //播放器、锁屏与耳机事件
        for (String action : BaseWebActivity.PLAYER_ACTIONS) {
            filter.addAction(action);
        }

        //视频播放进度
        filter.addAction("com.voice.book.video.progress");
        //试看时间到了
        filter.addAction("com.voice.book.TRYSEE_END");
        //阿里云播放器
        filter.addAction("com.ali.video.position");
        // Skipped when getActivity() returns null. From Tiramisu on, a receiver must state its export mode,
        // and NOT_EXPORTED keeps other apps from delivering to it.
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(actionReceiver, filter);
            }
        }
    }

    /**
     * 注入js
     */
    protected void initJavaScriptInterface() {
        LogUtil.info("BaseWebFragment", "WebActivity initJavaScriptInterface -->");
        // Runs in initView before loadUrl, because an object added with addJavascriptInterface
        // becomes visible to the page only from the next page load; a bridge created later by
        // getJavaScriptInterface is not seen until the page loads again. setCurrentFragment gives
        // the bridge this fragment.
        if (javaScriptInterface == null && webView != null) {
            javaScriptInterface = new JavaScriptInterface(this, webView, uiDelegate);
            javaScriptInterface.setCurrentFragment(this);
            webView.addJavascriptInterface(javaScriptInterface, "native");// 本地app映射为js的native变量
        }
    }

    // 返回键点击
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The page is told it is hiding before onBackClick runs; onBackClick runs even when
            // there is no bridge.
            if (javaScriptInterface != null) {
                javaScriptInterface.onHideCallBack();
            }
            onBackClick();
        }
    };
    /**
     * 定义标题的监听事件
     */
    private ICommonTitleListener titleListener = new ICommonTitleListener() {
        @Override
        public void onCommonTitleCreateViewed() {

        }

        @Override
        public void onCommonTitleIconClick(View view, String name) {
            if (javaScriptInterface != null) {
                javaScriptInterface.headIconResult(name);
            }
        }

        @Override
        public void onCommonTitleRightClicked(View view) {

        }

        @Override
        public void onCommonTitleScanResult(String code) {
            if (javaScriptInterface != null) {
                javaScriptInterface.scanResult(code);
            }
        }

        @Override
        public void onSearchEtClick() {
            if (javaScriptInterface != null) {
                javaScriptInterface.clickHeaderSearchCallBack();
            }
        }

        @Override
        public void onSearchTvClick() {
            // An empty search shows a toast and returns before the keyboard is hidden or the page
            // is called.
            if (TextUtils.isEmpty(titleBarFragment.getSearchText())) {
                ToastUtils.showShortToast("请输入搜尋的內容");
                return;
            }

            KeyboardUtils.hideKeyboard(getActivity(), titleBarFragment.getSearchEditText());
            if (javaScriptInterface != null) {
                javaScriptInterface.searchTextCallBack(titleBarFragment.getSearchText());
            }
        }
    };
    /**
     * 公用标题栏
     */
    protected CommonTitleFragment titleBarFragment;

    /**
     * Order matters here: the title fragment must exist before WebViewSettingHelp is built, and
     * the bridge must be added before loadUrl.
     */
    public void initView(View view, Bundle savedInstanceState) {
        context = getActivity();
        titleLayout = view.findViewById(R.id.web_title);
        topView = view.findViewById(R.id.top_view);

        // Both receivers registered here are unregistered in onDestroy, and only when getActivity() is a
        // MainActivity and webViewInitialized is set.
        registerActionReceiver();

        if (systemDialogReceiver != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(systemDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(systemDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
        }

        LogUtil.info("BaseWebFragment", "MainWebViewFragment onCreate");

        // After recreation the child fragment manager restores the title fragment, so it is looked
        // up by tag first, and a new one is made only when none exists.
        titleBarFragment = (CommonTitleFragment) getChildFragmentManager().findFragmentByTag("web_title");
        if (titleBarFragment == null) {
            titleBarFragment = CommonTitleFragment.newInstance();
        }

        titleBarFragment.setTitleListener(titleListener);
        titleBarFragment.setBackClickListener(backClickListener);

        // webUrl must be non-null here, since it is read from the WEB_URL argument in onCreate. A
        // URL containing "slideBar" hides both the top view and the title layout.
        if (webUrl.contains("slideBar")) {
            topView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }

        // Returns true only for the IME search action, so any other editor action keeps its
        // default handling.
        titleBarFragment.setSearchEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(titleBarFragment.getSearchText())) {
                        ToastUtils.showShortToast("请输入搜尋的內容");
                    } else {
                        KeyboardUtils.hideKeyboard(getActivity(), titleBarFragment.getSearchEditText());
                        // 这里写搜索的逻辑
                        if (javaScriptInterface != null) {
                            javaScriptInterface.searchTextCallBack(titleBarFragment.getSearchText());
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        // Added only on a fresh start; on restore the manager already holds the fragment found
        // above.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.web_title, titleBarFragment, "web_title")
                    .commit();
        }

        LogUtil.info("TIME", "初始化webview之前->" + System.currentTimeMillis());
        // 初始化web控件
        initWebView(view);
        webViewSettingHelper = new WebViewSettingHelp(webView, getActivity(), titleBarFragment);

        // 下拉刷新
        ptrFrameLayout = view.findViewById(R.id.ptr_frame_layout);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                javaScriptInterface.refreshCallBack();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, final View header) {
                // A pull starts only when the content is scrolled to the top, the page has enabled
                // refresh and the last move was vertical.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && refreshEnabled && verticalDrag;
            }
        });
        // 页面开启了下拉刷新，才判断是上下滑动还是左右滑动
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (refreshEnabled) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downY = event.getRawY();
                            downX = event.getRawX();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Example: a down at (100, 200) and a move to (110, 280) give moveY 80
                            // and moveX 10, so verticalDrag turns true; a move to (160, 230) gives
                            // moveY 30, below 50, so it turns false.
                            float moveY = Math.abs(event.getRawY() - downY);
                            float moveX = Math.abs(event.getRawX() - downX);
                            if (moveY > moveX && moveY > 50) {
                                verticalDrag = true;
                            } else {
                                verticalDrag = false;
                            }
                    }
                }
                // Returns false so the web view still receives every touch.
                return false;
            }
        });

        webViewSettingHelper.doWebViewSetting();
        // The parsed URL is what gets whitelist-checked and loaded; the raw webUrl is used only
        // for the slideBar test.
        String targetWebUrl = ClientUtil.parseUrl(webUrl);
        if (ClientUtil.isWhitelistedUrl(targetWebUrl)) {
            initJavaScriptInterface();
        }
        LogUtil.info("TIME", "完成webview初始化开始加载页面->" + System.currentTimeMillis());
        webView.loadUrl(targetWebUrl);
        LogUtil.info("BaseWebFragment", "webUrl : " + webUrl);
        LogUtil.info("BaseWebFragment", "resultUrl : " + targetWebUrl);
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showCenterToast("本地無可用網絡，請檢查網絡設置");
        }
        // Set only after the receivers are registered and loading has begun; onDestroy unregisters
        // them only when it is true.
        webViewInitialized = true;
        // for test
        view.findViewById(R.id.btn_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (javaScriptInterface != null) {
                    AlPlayerInfo playerInfo = new AlPlayerInfo();
                    playerInfo.setCover("http://images.example/cover.jpg");
                    ArrayList<HashMap<String, String>> list = new ArrayList<>();
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("LIVE", "rtmp://stream.example/live/stream?auth_key=YOUR_AUTH_KEY");
                    list.add(hashMap);
                    playerInfo.setSource(list);
                    playerInfo.setLive(true);
                    AlPlayerInfo.Extra extra = new AlPlayerInfo.Extra();
                    extra.setAutoPlay(false);
                    playerInfo.setExtra(extra);
                    playerInfo.setActId("1214491602203123714");
                    String aliInfo = new Gson().toJson(playerInfo);
                    javaScriptInterface.aliplayerVideo(aliInfo);
                }
            }
        });
    }

    private boolean webViewInitialized;

    /***
     * 供返回键调用：web可以返回时返回上一页，否则连按两次退出，始终返回true
     */
    public boolean handleBackPress() {
        // Going back needs both canGoBack and a current history index of at least 1; otherwise, as
        // with an empty URL, the press counts as an exit attempt.
        boolean isExit = false;
        if (!TextUtils.isEmpty(webView.getUrl()) && webView.canGoBack()) {// 当webview不是处于第一页面时，返回上一个页面
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            if (webBackForwardList != null && webBackForwardList.getCurrentIndex() >= 1) {
                webView.goBack();
                isExit = false;
            } else {
                isExit = true;
            }
        } else {
            isExit = true;
        }
        if (isExit) {
            // lastBackPressTime starts at 0, so the first exit press only shows the toast.
            // Example: a press at time t shows the toast and stores t; another at t + 1500
            // releases AliService and finishes the activity, while one at t + 2500 shows the toast
            // again and stores the new time.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.showCenterToast("再按一次退出");
            } else {
                AliService.getInstance().release();
                getActivity().finish();
            }
        }
        return true;
    }

    /**
     * Reacts to Intent.ACTION_CLOSE_SYSTEM_DIALOGS through its reason extra: home and recent apps
     * are reported to the page, assist is only logged, and other reasons are ignored.
     * TextUtils.equals accepts a null reason.
     */
    private BroadcastReceiver systemDialogReceiver = new BroadcastReceiver() {
        String SYSTEM_DIALOG_REASON_KEY = "reason";
        String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        String SYSTEM_DIALOG_REASON_ASSIST = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    // 表示按了home键,程序到了后台
                    LogUtil.info("BaseWebFragment", "homekey--->");
                    if (javaScriptInterface != null) {
                        javaScriptInterface.reportHomePress();
                    }
                } else if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    // 表示显示最近使用的程序列表
                    LogUtil.info("BaseWebFragment", "recentapps--->");
                    if (javaScriptInterface != null) {
                        javaScriptInterface.reportMenuPress();
                    }
                } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                    LogUtil.info("BaseWebFragment", "assist--->");
                }
            }
        }
    };

    /**
     * 子类实现的跳转
     */
    protected abstract void onBackClick();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.info("TIME", "BaseWebFragment create->" + System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        // 获得传进来的URl
        Bundle data = getArguments();
        // webUrl must be set here, before onCreateView, because initView calls contains on it.
        if (data != null) {
            webUrl = data.getString("WEB_URL");
        }

        // Uses the default navigationColor, since no page value has arrived yet.
        StatusBarUtil.setStatusBarColorAndMode(getActivity(), true, Color.parseColor(navigationColor));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without attaching, because the fragment framework attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.layout_js_web_fragment, container, false);
        initView(view, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch logs it instead of letting it end onDestroy.
        if (getActivity() instanceof MainActivity && webViewInitialized) {
            try {
                getActivity().unregisterReceiver(systemDialogReceiver);
                getActivity().unregisterReceiver(actionReceiver);
            } catch (Exception e) {
                LogUtil.debug("BaseWebFragment", "onDestroy e = " + e);
            }
        }
        // Queued handler tasks are dropped before the web view goes away; tasks posted with
        // webView.post are not in this queue.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Destroyed and set to null, so WebUiDelegate's null checks stop further posts to it.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Only Runnables are posted to it here; handleMessage has no cases, so any message sent to it
     * is ignored.
     */
    static class WeakHandler extends Handler {

        WeakHandler(BaseWebFragment fragment) {
            new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                default:
                    break;
            }
        }
    }

    /**
     * Sized to the full screen width and height; ShowRightItemTask builds one for each menu item
     * it shows.
     */
    protected MenuPopWindow createMenuPopWindow(ArrayList<RightMenuInfo> infos) {
        return new MenuPopWindow(getActivity(), ScreenUtil.getScreenWidth(getActivity()), ScreenUtil.getScreenHeight(getActivity()), infos);
    }

    public void setScrollListener(WebViewScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Created with this fragment when the fragment is built, and handed to the bridge in
     * initJavaScriptInterface.
     */
    public UIDelegate uiDelegate = new WebUiDelegate(this);
}
