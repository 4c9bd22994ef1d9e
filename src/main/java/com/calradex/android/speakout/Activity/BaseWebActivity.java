/*
 * Hosts a web page in a MyWebView and connects it to native screen elements. The page drives the
 * title bar, bottom toolbar, pull-to-refresh and the floating play bar through UIDelegateImpl.
 * Broadcast receivers, lifecycle callbacks and title-bar taps are forwarded back to the page
 * through jsInterface. onCreate inflates the layout, registers the media and system-dialog
 * receivers and installs the title fragment; it then prepares the play bar and its receiver, and
 * onDestroy unregisters them all and tears down the web view. pageMode, read from the launching
 * intent, selects one of three title-bar styles; in mode 1 the scroll callback fades the bar in as
 * the page scrolls. Most page requests are posted to the main thread, where navAlpha, navVisible
 * and collectState are shared between those tasks, onResume and the scroll callback.
 */
package com.calradex.android.speakout.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calradex.android.speakout.MyMusicService;
import com.calradex.android.speakout.R;
import com.calradex.android.speakout.js.JavaScriptInterface;
import com.calradex.android.speakout.js.UIDelegate;
import com.calradex.android.speakout.js.WebViewSettingHelp;
import com.calradex.android.speakout.listener.ICommonTitleListener;
import com.calradex.android.speakout.model.SongInfo;
import com.calradex.android.speakout.model.navigationbar.BottomBarInfo;
import com.calradex.android.speakout.model.navigationbar.RightItemInfo;
import com.calradex.android.speakout.model.navigationbar.RightMenuInfo;
import com.calradex.android.speakout.model.navigationbar.TitleStyle;
import com.calradex.android.speakout.view.AndroidBug5497Workaround;
import com.calradex.android.speakout.view.MenuPopWindow;
import com.calradex.android.speakout.view.MyWebView;
import com.calradex.android.speakout.view.PeiClassicFrameLayout;
import com.calradex.android.speakout.view.PlayBarView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import app.AppContext;

import app.ui.fragment.CommonTitleFragment;
import app.ui.fragment.BottomBarFragment;

import app.zalverex.DataManager;

import app.util.ClientUtil;
import app.util.CommonPrefs;
import app.util.DimenUtils;
import app.util.IntentUtil;
import app.util.JsonParser;
import app.util.KeyboardUtils;
import app.util.LogUtil;
import app.util.ScreenUtil;
import app.util.StatusBarUtil;
import app.util.ToastUtils;
import app.util.WindowUtils;

/**
 * Subclasses must supply onTitleBackPressed and may override onLayoutReady. jsInterface stays null
 * until initJavaScriptInterface runs, so every forward to the page in this class first checks it
 * and silently drops the event when it is missing.
 */
public abstract class BaseWebActivity extends BaseActivity implements ICommonTitleListener {
    public Activity activity;
    protected Context context;
    protected MyWebView webView;
    /**
     * Read from the int extra EXTRA_PARAM1 of the launching intent, 0 when absent. Value 1 gives a
     * transparent title bar that fades in on scroll, 2 a search title bar, and any other value a
     * plain bar with a black back icon.
     */
    protected int pageMode;
    protected JavaScriptInterface jsInterface = null;
    /**
     * Changed only by delegateRefreshEnable, inside a task on the main thread. While it is false
     * the touch listener ignores gestures and checkCanDoRefresh refuses every pull.
     */
    protected boolean refreshEnabled;
    protected String pageUrl;
    protected WebViewSettingHelp settingHelp;
    protected PeiClassicFrameLayout ptrLayout;
    protected CommonTitleFragment titleFragment;
    protected BottomBarFragment bottomFragment;
    /**
     * Moves work from receivers and page callbacks onto the main thread, the only thread where the
     * views here may be touched.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Time of the last hide animation that actually played. hidePlayBarView ignores requests
     * within 1500 ms of it, independently of the show side.
     */
    private long lastHidePlayBarTime;
    /**
     * Same throttle for showPlayBarView, so a show and a hide close together are both allowed to
     * run.
     */
    private long lastShowPlayBarTime;
    protected ProgressBar progressBar;
    protected PlayBarView playBarView;
    /**
     * True while the current gesture is mostly vertical and longer than 50 px. The refresh handler
     * requires it, so horizontal swipes never start a refresh.
     */
    private boolean pulling = false;
    float touchDownY = 0;//滑动开始 的接触位置
    float touchDownX = 0;//滑动开始 的接触位置
    View topView;
    protected RelativeLayout rootLayout;
    /**
     * Set by showNavigation and hideNavigation. In mode 1, onResume restores full opacity when it
     * is true and navAlpha otherwise.
     */
    boolean navVisible;
    /**
     * Whether the page asked for the play bar. Together with the user preference it gates every
     * show, whether it comes from scrolling or from playback broadcasts.
     */
    boolean playBarEnabled = false;
    /**
     * Passed to showPlayBarView: 0 places the bar 10 dp above the bottom, any other value 60 dp.
     */
    int playBarMarginType;
    protected RelativeLayout titleBarLayout;
    /**
     * Title-bar alpha from 0 to 255, last set by the mode-1 scroll callback. The share and collect
     * icons use it to pick black artwork when it is above 0 and white artwork at 0.
     */
    int navAlpha;
    int collectState;//0:未收藏,1:已收藏
    /**
     * Lets notifyResume skip the onResume that directly follows onCreate, so the page only hears
     * resumes that come after a pause.
     */
    private boolean skipFirstResume = true;
    /**
     * Set as the last step of onCreate; onDestroy only unregisters the receivers when it is true.
     */
    private boolean receiversRegistered;

    /**
     * Handed to JavaScriptInterface when the bridge is created; its methods carry out the page's
     * requests for native UI changes.
     */
    public UIDelegate uiDelegate = new UIDelegateImpl();

    /**
     * Turns player, lock screen, headset and video broadcasts into calls on jsInterface. It
     * receives the actions added in registerMediaReceiver, and each branch drops the event while
     * no interface exists yet.
     */
    private final BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.voice.book.previous")) {//播放上一首
                if (jsInterface != null) {
                    jsInterface.previousTrackCommand();
                }
            } else if (action.equals("com.voice.book.next")) {//播放下一首
                if (jsInterface != null) {
                    jsInterface.nextTrackCommand();
                }
            } else if (action.equals("com.voice.book.play")) {//播放
                if (jsInterface != null) {
                    jsInterface.playLockScreen();
                }
            } else if (action.equals("com.voice.book..pause")) {//暂停
                if (jsInterface != null) {
                    jsInterface.pauseLockScreen();
                }
            } else if (action.equals("com.voice.book.stop")) {//停止
                if (jsInterface != null) {
                    jsInterface.stopLockScreen();
                }
            } else if (action.equals("com.voice.book.resume")) {//中断结束,恢复播放
                if (jsInterface != null) {
                    jsInterface.interruptionTypeEnded();
                }
            } else if (action.equals("com.voice.book.interruption")) {//中断开始,暂停播放
                if (jsInterface != null) {
                    jsInterface.interruptionTypeBegan();
                }
            } else if (action.equals("com.voice.book.head.set_connected")) {//耳机插入
                if (jsInterface != null) {
                    jsInterface.routeChangeReasonNewDeviceAvailable();
                }
            } else if (action.equals("com.voice.book.noisy")) {//耳机拔出
                if (jsInterface != null) {
                    jsInterface.routeChangeReasonOldDeviceUnavailable();
                }
            } else if (action.equals("com.voice.book.seek.change")) {//改变进度条
                // Position and total are read as longs and the percentage as an int; any missing
                // extra arrives as 0.
                long position = intent.getLongExtra("EXTRA_PARAM1", 0);
                long total = intent.getLongExtra("EXTRA_PARAM2", 0);
                int percent = intent.getIntExtra("EXTRA_PARAM3", 0);

                if (jsInterface != null) {
                    jsInterface.progressChanged(position, total, percent);
                }
            } else if (action.equals("com.voice.book.buffer.update")) {//当前播放缓冲进度回调
                // Buffering arrives as a single int percentage, defaulting to 0 when the extra is
                // missing.
                int percent = intent.getIntExtra("EXTRA_PARAM1", 0);
                if (jsInterface != null) {
                    jsInterface.bufferProgress(percent);
                }
            } else if (action.equals("com.voice.book.duration")) {//总时长回调
                long duration = intent.getLongExtra("EXTRA_PARAM1", 0);
                if (jsInterface != null) {
                    jsInterface.totalTime(duration);
                }
            } else if (action.equals("com.voice.book.status.change")) {//播放状态改变回调
                int status = intent.getIntExtra("EXTRA_PARAM1", 0);
                if (jsInterface != null) {
                    jsInterface.statusChanged(status);
                }
            } else if (action.equals("com.voice.book.video.progress")) {//视频播放进度回调
                // The video progress is a float extra, unlike the long and int values of the audio
                // callbacks above.
                float progress = intent.getFloatExtra("EXTRA_PARAM1", 0);
                if (jsInterface != null) {
                    jsInterface.closeVideoTime(progress);
                }
            } else if (action.equals("com.voice.book.TRYSEE_END")) {//试播完成回调
                LogUtil.info("BaseWebActivity", "sendTrySeeEndBC " + "TRYSEE_END -- > ");
                if (jsInterface != null) {
                    jsInterface.trySeeEnd();
                }
            } else if (action.equals("com.ali.video.position")) {//视频播放进度回调
                // This branch and the error branch below read their extras only when an interface
                // exists. A missing error message reaches playErrCallback as null, because
                // getStringExtra returns null for an absent key.
                if (jsInterface != null) {
                    long position = intent.getLongExtra("EXTRA_PARAM1", 0);
                    jsInterface.playedCallback(position);
                }
            } else if (action.equals("com.ali.video.error")) {//视频播放错误回调
                if (jsInterface != null) {
                    String errMsg = intent.getStringExtra("EXTRA_PARAM1");
                    jsInterface.playErrCallback(errMsg);
                }
            }
        }
    };
    /**
     * Listens for the system close-system-dialogs broadcast. It reports the home key and the
     * recent-apps key to the page and only logs the assist reason.
     */
    private BroadcastReceiver systemDialogReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey"; //home key
        String SYSTEM_RECENT_APPS = "recentapps"; //recent apps key
        String SYSTEM_ASSIST = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //监听系统广播
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // TextUtils.equals accepts a null reason, so a broadcast without the reason extra
                // matches no branch and is ignored.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //home键的广播
                    LogUtil.info("BaseWebActivity", "homekey" + "--->");
                    if (jsInterface != null) {
                        jsInterface.reportHomePress();
                    }
                } else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
                    //多任务快捷键的广播
                    LogUtil.info("BaseWebActivity", "recentapps" + "--->");
                    if (jsInterface != null) {
                        jsInterface.reportMenuPress();
                    }
                } else if (SYSTEM_ASSIST.equals(reason)) {
                    LogUtil.info("BaseWebActivity", "assist" + "--->");
                }
            }
        }
    };

    /**
     * Sized to the full screen width and height. showRightItem builds its menu windows only
     * through this method, so a subclass can supply a different window by overriding it.
     */
    protected MenuPopWindow createMenuPopWindow(ArrayList<RightMenuInfo> menuInfo) {
        return new MenuPopWindow(this, ScreenUtil.getScreenWidth(this),
                ScreenUtil.getScreenHeight(this), menuInfo);
    }

    /**
     * Called by the title bar's back listener right after the page has been sent onHideCallBack;
     * that listener ignores the returned value.
     */
    protected abstract boolean onTitleBackPressed();

    //左上角的返回ICON事件
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (jsInterface != null) {
                jsInterface.onHideCallBack();
            }
            onTitleBackPressed();
        }
    };
    /**
     * Updates the play bar from playback state broadcasts. A status of -1, which is also the
     * default for a missing EXTRA_BEAN, is ignored, and so is any broadcast while no music service
     * exists. Nothing changes while the user preference hides the play bar.
     */
    BroadcastReceiver playBarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.voice.book.PLAYBARVIEW_BC".equals(intent.getAction())) {
                int status = intent.getIntExtra("EXTRA_BEAN", -1);
                MyMusicService musicService = AppContext.getInstance().getMusicService();
                if (status > -1 && musicService != null) {
                    LogUtil.info("BaseWebActivity", "status : " + status);
                    // 是否基本设定隐藏底部播放条;回传是否可以隐藏的资讯
                    if (CommonPrefs.getInstance().isPlaybarShown()) {
                        // First brings a gone bar back if the page enabled it, or hides it if the
                        // page disabled it, and only then updates its content.
                        if(playBarEnabled) {
                            if (playBarView.getVisibility() == View.GONE) {
                                showPlayBarView(playBarMarginType);
                            }
                        }else{
                            hidePlayBarView();
                        }
                        // Statuses 2, 3 and 6 show the current song with setBarView's first
                        // argument true, and 4 with it false. Status 3006 hides the bar at once
                        // without the exit animation. Any other status only applies the visibility
                        // step above.
                        if (status == 2) {
                            playBarView.setBarView(true, musicService.getCurrentSong());
                        }
                        if (status == 3) {
                            playBarView.setBarView(true, musicService.getCurrentSong());
                        }
                        if (status == 4) {
                            playBarView.setBarView(false, musicService.getCurrentSong());
                        }
                        if (status == 6) {
                            playBarView.setBarView(true, musicService.getCurrentSong());
                        }
                        if (status == 3006) {
                            playBarView.setVisibility(View.GONE);
                        }
                    }
                }
            } else if ("com.voice.book.PLAYBARVIEW_HIDE_BC".equals(intent.getAction())) {
                // The hide broadcast ignores the preference and playBarEnabled, and only acts when
                // the bar is visible.
                if (playBarView.getVisibility() == View.VISIBLE) {
                    hidePlayBarView();
                }
            }
        }
    };

    /**
     * Receives the y value that MyWebView passes to onScroll. Below -5 it shows a hidden bar and
     * above 5 it hides a visible one. Values from -5 to 5 change nothing, so small jitters do not
     * toggle the bar.
     */
    private void handlePlayBarOnScroll(int t) {
        // 是否基本设定隐藏底部播放条;回传是否可以隐藏的资讯
        if (playBarEnabled && CommonPrefs.getInstance().isPlaybarShown()) {
            if (t < -5) {
                if (playBarView.getVisibility() == View.GONE) {
                    showPlayBarView(playBarMarginType);
                }
            } else if (t > 5) {
                if (playBarView.getVisibility() == View.VISIBLE) {
                    hidePlayBarView();
                }
            }
        }
    }

    /**
     * Plays the exit animation in a task delayed by 100 ms, and the throttle is checked inside
     * that task. For example, a hide at 0 ms plays at about 100 ms; a second hide requested at 800
     * ms runs at about 900 ms, finds about 800 ms elapsed and is dropped.
     */
    final void hidePlayBarView() {
        LogUtil.info("BaseWebActivity", "hidePlayBarView : ");
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               if (System.currentTimeMillis()-lastHidePlayBarTime>1500) {
               lastHidePlayBarTime=System.currentTimeMillis();
                playBarView.animExit(playBarView);
               }
            }
        },100);
    }

    /**
     * Posts closeWindowsCallback to the main thread. onResume uses it when DataManager reports the
     * music flag.
     */
    private void callCloseWindows() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (jsInterface != null) {
                    jsInterface.closeWindowsCallback();
                }
            }
        });
    }

    /**
     * Forwards every activity pause to the page, with no first-call skip like notifyResume has.
     */
    private void notifyPause() {
        if (jsInterface != null) {
            jsInterface.onPause();
        }
    }

    private void notifyResume() {
        //首次进入时不回调onResume
        if (skipFirstResume) {
            skipFirstResume = false;
            return;
        }
        if (jsInterface != null) {
            jsInterface.onResume();
        }
    }

    /**
     * Both conditions need a non-null service, so core cannot be null in the first branch. There
     * the bar shows the service's current song; otherwise the last recorded song from DataManager
     * is shown, if one exists.
     */
    private void updatePlayBar() {
        //更新底部播放导航条状态
        MyMusicService core = AppContext.getInstance().getMusicService();
        if ((core != null && core.getMediaPlayer() != null && core.getMediaPlayer().isPlaying())
                || (core != null && (core.isActive() || DataManager.getInstance().isPendingUpdate()))) {
            playBarView.setBarView(true, core.getCurrentSong());
        } else {
            SongInfo recordInfo = DataManager.getInstance().getRecordInfo();
            if (recordInfo != null) {
                playBarView.setBarView(recordInfo);
            }
        }
    }

    /**
     * Returns immediately when DataManager.isNetworkReady reports true. Otherwise it sets the
     * bottom margin from the type, makes the bar visible and plays the enter animation. All of
     * this runs in a task delayed by 100 ms and is throttled to one run per 1500 ms, like
     * hidePlayBarView.
     */
    final void showPlayBarView(int playBarMarginType) {
        LogUtil.info("BaseWebActivity", "showPlayBarView : " + playBarMarginType);
        if (DataManager.getInstance().isNetworkReady()) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis()-lastShowPlayBarTime>1500) {
                    lastShowPlayBarTime=System.currentTimeMillis();
                    RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) playBarView.getLayoutParams();
                    // The margin only changes when the bar already has RelativeLayout params;
                    // without them the bar is still shown with its current layout.
                    if (bottomLayoutParams != null) {
                        if (playBarMarginType == 0) {
                            bottomLayoutParams.bottomMargin = ((DimenUtils.getInstance().dp2px(10)));
                        } else {
                            bottomLayoutParams.bottomMargin = ((DimenUtils.getInstance().dp2px(60)));
                        }
                        // Editing the existing params object does not relayout the view by itself,
                        // so a new layout pass is requested for the margin to take effect.
                        playBarView.requestLayout();
                    }
                    playBarView.setVisibility(View.VISIBLE);
                    playBarView.animEnter(playBarView);
                }
            }
        },100);
    }

    /**
     * Player, lock screen and headset events that MyMusicService broadcasts to the web pages.
     */
    public static final String[] PLAYER_ACTIONS = {"com.voice.book.previous", "com.voice.book.next",
            "com.voice.book.play", "com.voice.book..pause", "com.voice.book.stop", "com.voice.book.resume",
            "com.voice.book.interruption", "com.voice.book.head.set_connected", "com.voice.book.noisy",
            "com.voice.book.seek.change", "com.voice.book.buffer.update", "com.voice.book.duration",
            "com.voice.book.status.change"};

    /**
     * Builds one filter from PLAYER_ACTIONS plus the four video actions, so a single registration
     * covers every action mediaReceiver handles. onCreate calls it once and onDestroy unregisters
     * the receiver.
     */
    public void registerMediaReceiver() {
        IntentFilter filter = new IntentFilter();
        //播放器、锁屏与耳机事件
        for (String action : PLAYER_ACTIONS) {
            filter.addAction(action);
        }
        filter.addAction("com.voice.book.video.progress");
        filter.addAction("com.voice.book.TRYSEE_END");
        filter.addAction("com.ali.video.position");
        filter.addAction("com.ali.video.error");
        registerAppReceiver(mediaReceiver, filter);
    }

    /**
     * For the app's own broadcasts: from Tiramisu on a receiver must state its export mode.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // With RECEIVER_NOT_EXPORTED the receiver only gets broadcasts sent from inside the app;
        // older versions register without the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Creates the bridge at most once, and only after webView exists, exposing it to page scripts
     * under the name native. Until it runs, every forward to the page in this class is skipped.
     */
    protected void initJavaScriptInterface() {
        if (jsInterface == null && webView != null) {
            jsInterface = new JavaScriptInterface(this, webView, uiDelegate);
            LogUtil.info("BaseWebActivity", "initJavaScriptInterface" + this);
            webView.addJavascriptInterface(jsInterface, "native");
        }
    }

    /**
     * Must run after setContentView. The bar starts gone and its content is filled from the
     * service state before the receiver is registered, so no broadcast can arrive before
     * playBarView is assigned.
     */
    public void initPlayBar() {
        playBarView = findViewById(R.id.play_bar_view);
        playBarView.setVisibility(View.GONE);
        //更新底部播放导航条状态
        updatePlayBar();
        registerPlayBarReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (jsInterface != null) {
            jsInterface.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCommonTitleIconClick(View v, String identity) {
        if (jsInterface != null) {
            jsInterface.headIconResult(identity);
        }
    }

    @Override
    public void onCommonTitleScanResult(String result) {
        // A scan result from the title fragment goes straight to the page; nothing is delivered
        // while no interface exists.
        if (jsInterface != null) {
            jsInterface.scanResult(result);
        }
    }

    @Override
    public void onCommonTitleCreateViewed() {
    }

    @Override
    public void onCommonTitleRightClicked(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which selects the plain title bar.
        pageMode = getIntent().getIntExtra("EXTRA_PARAM1", 0);
        setContentView(R.layout.layout_js_web_act);

        if (pageMode == 1) {
            AndroidBug5497Workaround.assistActivity(this);
        }
        webView = findViewById(R.id.web_content);
        rootLayout = findViewById(R.id.rl_root);
        titleBarLayout = findViewById(R.id.web_title);
        topView = findViewById(R.id.top_view);
        if (pageMode == 1) {
            // Starts the mode-1 title bar fully transparent; the scroll callback raises its alpha
            // later.
            WindowUtils.setTitleBarAlpha(this, 0, titleBarLayout);
        }
        progressBar = findViewById(R.id.browser_progress);
        context = this;
        // The receivers are registered before any bridge exists; their branches check jsInterface,
        // so early broadcasts are dropped.
        registerMediaReceiver();
        if (systemDialogReceiver != null) {
            registerReceiver(systemDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        ptrLayout = findViewById(R.id.ptr_frame_layout);
        // A pull refreshes only when the content cannot scroll further up, the page has enabled
        // refresh, and the touch listener saw a mostly vertical drag.
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && refreshEnabled && pulling;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                jsInterface.refreshCallBack();
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (refreshEnabled) {
                    float dx, dy;
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownY = ev.getRawY();
                            touchDownX = ev.getRawX();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Example: a press at (100, 100) and a move to (120, 170) give dx 20
                            // and dy 70, so pulling becomes true. A move to (180, 130) gives dx 80
                            // and dy 30, which clears it.
                            dy = Math.abs(ev.getRawY() - touchDownY);

                            dx = Math.abs(ev.getRawX() - touchDownX);

                            if (dy > dx && dy > 50) {
                                pulling = true;
                            } else {
                                pulling = false;
                            }
                            break;
                    }
                }
                // Returning false leaves every touch to the web view, so scrolling and taps inside
                // the page keep working.
                return false;
            }
        });
        LogUtil.debug("BaseWebActivity", "WebActivity onCreate");
        // On recreation the fragment manager restores the fragment tagged web_title, so it is
        // looked up first and a new one is only made when none exists. The listeners below are set
        // again either way, because a restored fragment is a new object.
        titleFragment = (CommonTitleFragment) getSupportFragmentManager().findFragmentByTag("web_title");
        if (titleFragment == null) {
            titleFragment = CommonTitleFragment.newInstance();
        }

        titleFragment.setBackClickListener(backClickListener);
        // Handles the keyboard search action. An empty query shows a toast; otherwise the keyboard
        // is hidden and the query is sent to the page. Both cases return true to consume the
        // action, while other actions return false.
        titleFragment.setSearchEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(titleFragment.getSearchText())) {
                        app.util.ToastUtils.showShortToast("请输入搜尋的内容");
                    } else {
                        KeyboardUtils.hideKeyboard(BaseWebActivity.this, titleFragment.getSearchEditText());
                        if (jsInterface != null) {
                            jsInterface.searchTextCallBack(titleFragment.getSearchText());
                        }
                        return true;
                    }
                    return true;
                }
                return false;
            }
        });
        // The fragment is only added on first creation, since a restored fragment is already
        // attached to the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.web_title, titleFragment, "web_title").commit();
        }
        // Applies the mode-specific title styling 50 ms later, because commit is asynchronous and
        // the fragment's views may not exist yet.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pageMode == 1) {
                    topView.setVisibility(View.GONE);
                    titleFragment.setBackIcon(R.mipmap.icon_back_white);
                    // The 00 alpha prefix makes the bar background and title colour fully
                    // transparent, so the page shows through until the user scrolls.
                    titleFragment.setBarBackgroundColor("#00f8f8f8");
                    titleFragment.setTitleColorHex("#00000000");
                } else if (pageMode == 2) {
                    StatusBarUtil.setStatusBarColorAndMode(BaseWebActivity.this, true, Color.parseColor("#f8f8f8"));
                    titleFragment.setBackIcon(R.mipmap.ic_back_arrow);
                    titleFragment.setBarBackgroundColor("#f8f8f8");
                    titleFragment.setTitle("");
                    titleFragment.showSearchEdit();
                    titleFragment.setSearchIconRes(R.mipmap.icon_search);
                    titleFragment.setSearchActionVisible(true);
                    titleFragment.setSearchActionLabel(true);
                    // Unlike the keyboard action, this icon sends the search text even when it is
                    // empty.
                    titleFragment.setSearchIconClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (jsInterface != null) {
                                jsInterface.searchTextCallBack(titleFragment.getSearchText());
                            }
                        }
                    });
                } else {
                    titleFragment.setBackIcon(R.mipmap.ico_back_black);
                    topView.setVisibility(View.VISIBLE);
                    titleFragment.setTitleColorHex("#000000");
                }
                titleFragment.setBackVisible(true);
            }
        }, 50);
        // Sets the status bar for every mode; in mode 1 the delayed task and later scroll changes
        // adjust the title bar on top of it.
        StatusBarUtil.setStatusBarColorAndMode(this, true, Color.parseColor("#f8f8f8"));
        // onLayoutReady runs before initPlayBar, so an override cannot use playBarView yet.
        onLayoutReady();
        initPlayBar();
        // Set last, so if an earlier step throws, onDestroy leaves the receivers alone.
        receiversRegistered = true;
    }

    @Override
    protected void onDestroy() {
        // The order below matters. Receivers are removed first so no broadcast reaches a page
        // being destroyed. The page gets onHideCallBack while its web view still exists. The web
        // view is detached from its parent before destroy, and the bridge is released last.
        super.onDestroy();
        if (receiversRegistered) {
            // An exception from any unregister call is logged, and the calls after it in this
            // block are then skipped.
            try {
                unregisterReceiver(mediaReceiver);
                unregisterReceiver(systemDialogReceiver);
                unregisterReceiver(playBarReceiver);
            } catch (Exception e) {
                LogUtil.debug("BaseWebActivity", "onDestroy e = " + e);
            }
        }
        // The page hears onHideCallBack while its web view is still alive.
        if (jsInterface != null) {
            jsInterface.onHideCallBack();
        }
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            // With webView null, the UIDelegateImpl methods that post through it do nothing for
            // calls that arrive after destruction.
            webView = null;
        }
        if (jsInterface != null) {
            jsInterface.release();
        }
    }

    /**
     * Hook for subclasses, called near the end of onCreate once the views, receivers and title
     * fragment transaction are in place; empty by default.
     */
    public void onLayoutReady() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        notifyPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2001 is inspected. A denial shows a toast, a grant needs nothing more
        // here, and other codes are ignored.
        switch (requestCode) {
            case 2001:
                // An interrupted request delivers no results and counts as not accepted.
                boolean cameraAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!cameraAccepted) {
                    ToastUtils.showShortToast("請開啟應用拍照權限");
                    return;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Modes other than 1 get the light status bar again. Mode 1 instead reapplies the
        // title-bar alpha: full when the page last showed the navigation, and the last scroll
        // alpha otherwise.
        if (pageMode != 1) {
            StatusBarUtil.setStatusBarColorAndMode(this, true, Color.parseColor("#f8f8f8"));
        } else {
            if (navVisible) {
                WindowUtils.setTitleBarAlpha(activity, 255, titleBarLayout);
            } else {
                WindowUtils.setTitleBarAlpha(activity, navAlpha, titleBarLayout);
            }
        }

        // Delivers the parameters left by a closed window to this page once. The flag and
        // parameters are only cleared when an interface exists to receive them, so a page without
        // one leaves them for the next page that resumes. Appending an empty string turns a null
        // parameter into the text null.
        if (DataManager.getInstance().isWindowClosed()) {
            if (jsInterface != null) {
                jsInterface.prevWindowsParams(DataManager.getInstance().getWindowParams() + "");
                DataManager.getInstance().setWindowParams(null);
                DataManager.getInstance().setWindowClosed(false);
            }
        }

        // The flag is cleared right after posting, so only the first page to resume receives
        // closeWindowsCallback.
        if (DataManager.getInstance().isMusicEnabled()) {
            callCloseWindows();
            DataManager.getInstance().setMusicEnabled(false);
        }
        // Runs after the window and music notifications, so the page hears those before the resume
        // itself.
        notifyResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSearchEtClick() {
        // Reports a tap on the search field itself, separately from submitting a query.
        if (jsInterface != null) {
            jsInterface.clickHeaderSearchCallBack();
        }
    }

    @Override
    public void onSearchTvClick() {
        // Follows the same rules as the keyboard search action: an empty query only shows a toast
        // and nothing reaches the page.
        if (TextUtils.isEmpty(titleFragment.getSearchText())) {
            app.util.ToastUtils.showShortToast("请输入搜尋的内容");
            return;
        }
        KeyboardUtils.hideKeyboard(this, titleFragment.getSearchEditText());
        if (jsInterface != null) {
            jsInterface.searchTextCallBack(titleFragment.getSearchText());
        }
    }


    /**
     * Carries out the page's UI requests. Methods reached from the JavaScript bridge, which
     * Android calls off the main thread, post their view work to mainHandler or webView. The
     * webView variants do nothing at all once onDestroy has set webView to null.
     */
    class UIDelegateImpl implements UIDelegate {

        private void applyTitleBarInfo(String data) {
            // An empty or null payload is ignored; any other string is handed unchanged to the
            // title fragment to parse and apply.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            titleFragment.applyTitleBarInfo(data);
        }

        @Override
        public void changeTab(int index) {
            //转到首页特定栏目
            IntentUtil.openMainWithParam(activity,index);
        }

        @Override
        public void delegateRefreshEnable(final boolean enable) {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.debug("BaseWebActivity", "delegateRefreshEnable = " + enable);
                        refreshEnabled = enable;
                    }
                });
            }
        }

        @Override
        public String getSearchText() {
            return titleFragment.getSearchText();
        }

        @Override
        public void hideNavigation() {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        navVisible = false;
                        titleFragment.hideTitleBar(activity, titleBarLayout);
                    }
                });
            }
        }

        @Override
        public void hideRightItem() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    titleFragment.setRightContainerVisible(false);
                }
            });
        }

        @Override
        public void hideSearchView() {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        titleFragment.hideSearchEdit();
                    }
                });
            }
        }

        @Override
        public void hideTitleBar() {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        topView.setVisibility(View.GONE);
                        titleBarLayout.setVisibility(View.GONE);
                    }
                });
            }

        }

        @Override
        public void hideToolbar() {
            if (bottomFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.bottom_container, new Fragment(), "bottom_container")
                        .commit();
            }
        }

        @Override
        public void navigationColor(final String navigationColor) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    titleFragment.setBarBackgroundColor(navigationColor);
                    StatusBarUtil.setStatusBarColorAndMode(BaseWebActivity.this,
                            true, Color.parseColor(navigationColor));
                }
            });
        }

        @Override
        public void navigationTitle(final String title) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    titleFragment.setTitle(title);
                    settingHelp.setHasSetTitle(true);
                }
            });
        }

        @Override
        public void navigationTitleColor(final String titleColor) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    titleFragment.setTitleColorHex(titleColor);
                }
            });
        }

        @Override
        public void navigationTitleStyle(final TitleStyle style) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    titleFragment.setTitleStyle(style);
                }
            });
        }

        @Override
        public void refreshComplete() {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.refreshComplete();
                    }
                });
            }
        }

        @Override
        public void reportDialogCancel() {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (jsInterface != null) {
                            jsInterface.reportDialogCancel();
                        }
                    }
                });
            }
        }

        @Override
        public void reportDialogSure() {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (jsInterface != null) {
                            jsInterface.reportDialogSure();
                        }
                    }
                });
            }
        }

        @Override
        public void setLeftItemVisible(final boolean visible) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    titleFragment.setBackVisible(visible);
                }
            });
        }

        @Override
        public void setPlayBarVisible(final boolean visible, final int type) {
            if (visible) {
                playBarEnabled = true;
                playBarMarginType = type;
                //是否基本设定隐藏底部播放条;回传是否可以隐藏的资讯
                if(CommonPrefs.getInstance().isPlaybarShown()) {
                    showPlayBarView(type);
                }
            } else {
                playBarEnabled = false;
                hidePlayBarView();
            }
        }

        @Override
        public void setRightText(final String text) {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        titleFragment.setRightContainerVisible(true);
                        titleFragment.setRightText(text);
                        titleFragment.setRightContainerClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (jsInterface != null) {
                                    jsInterface.textRightItemCallback();
                                }
                            }
                        });
                    }
                });
            }
        }

        @Override
        public void setRightTextColor(final String textColor) {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        titleFragment.setRightTextColor(textColor);
                    }
                });
            }
        }

        @Override
        public void setSearchHint(final String text) {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        titleFragment.setSearchHint(text);
                    }
                });
            }
        }

        @Override
        public void setSearchHotText(final String text) {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        titleFragment.setSearchText(text);
                    }
                });
            }
        }

        @Override
        public void showBookmarksIcon(final boolean isBookmarked) {
            if (webView != null) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleFragment.setRightContainerVisible(true);
                        titleFragment.setMarkVisible(true);
                        if (!isBookmarked) {
                            titleFragment.setMarkIcon(R.mipmap.mark_icon);
                        } else {
                            titleFragment.setMarkIcon(R.mipmap.marked_icon);
                        }
                        titleFragment.setMarkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogUtil.info("BaseWebActivity", "setMarkListener onclick -->");
                                if (jsInterface != null) {
                                    jsInterface.clickMarkCallback();
                                }
                            }
                        });
                    }
                }, 50);
            }
        }

        @Override
        public void showCollectIcon(final int state) {
            if (webView != null) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleFragment.setRightContainerVisible(true);
                        titleFragment.setCollectVisible(true);
                        titleFragment.setCollectClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (jsInterface != null) {
                                    jsInterface.clickCollectCallback();
                                }
                            }
                        });

                        collectState = state;

                        // 1:已收藏,0:未收藏
                        if (pageMode == 1) {
                            if (state == 1) {
                                titleFragment.setCollectIcon(R.mipmap.icon_has_collect_orange);
                            } else {
                                if (navAlpha > 0) {
                                    titleFragment.setCollectIcon(R.mipmap.icon_collect_black);
                                } else {
                                    titleFragment.setCollectIcon(R.mipmap.icon_collect_white);
                                }
                            }
                        } else {
                            if (state == 1) {
                                titleFragment.setCollectIcon(R.mipmap.icon_has_collect_orange);
                            } else {
                                titleFragment.setCollectIcon(R.mipmap.icon_collect_black);
                            }
                        }
                    }
                }, 50);
            }
        }

        @Override
        public void showHeadIcon(final String data) {
            // Posted to the main thread, where applyTitleBarInfo drops an empty payload before the
            // title fragment sees it.
            mainHandler.post(() -> applyTitleBarInfo(data));
        }

        @Override
        public void showMessageIcon(final String count) {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        titleFragment.setMsgCount(count);
                        titleFragment.setMsgClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (jsInterface != null) {
                                    jsInterface.messageItemCallback();
                                }
                            }
                        });
                    }
                });
            }
        }

        @Override
        public void showNavigation() {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        navVisible = true;

                        titleFragment.showTitleBar(activity, titleBarLayout);
                    }
                });
            }
        }

        @Override
        public void showRightItem(final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    RightItemInfo info = JsonParser.fromJson(data, RightItemInfo.class);
                    if (info.type.equals(RightItemInfo.TYPE_HIDE)) {
                        titleFragment.setRightContainerVisible(false);
                    } else if (info.type.equals(RightItemInfo.TYPE_ICON)) {
                        titleFragment.setRightContainerVisible(true);
                        titleFragment.setRightImage(info.icon);
                        titleFragment.setRightContainerClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (jsInterface != null) {
                                    jsInterface.rightItemClick(info.id);
                                }
                            }
                        });
                    } else if (info.type.equals(RightItemInfo.TYPE_MENU)) {
                        titleFragment.setRightContainerVisible(true);

                        titleFragment.setRightText("");
                        titleFragment.setRightImage(info.icon);
                        // An empty or missing popup list returns right after setting the image,
                        // without installing a new tap listener.
                        if (info.popup == null || info.popup.size() == 0) {
                            return;
                        }
                        final MenuPopWindow window = createMenuPopWindow(info.popup);
                        titleFragment.setRightContainerClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (jsInterface != null) {
                                    jsInterface.rightItemClick(info.id);
                                }
                                window.show(titleBarLayout);
                                // The item listener is attached on every tap before any item can
                                // be chosen; the chosen entry's id is reported and the window is
                                // then dismissed.
                                window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if (jsInterface != null) {
                                            jsInterface.rightMenuItemClick(info.popup.get(position).id);
                                        }
                                        window.dismiss();
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void showScanIcon() {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        titleFragment.setScanVisible(true);
                        titleFragment.setScanClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (jsInterface != null) {
                                    jsInterface.scanCode(0);
                                }
                            }
                        });
                    }
                });
            }
        }

        @Override
        public void showSearchIcon() {
            if (webView != null) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleFragment.setRightContainerVisible(true);
                        titleFragment.setSearchVisible(true);
                        titleFragment.setSearchIconRes(R.mipmap.icon_search);
                        if (pageMode != 2) {
                            titleFragment.setSearchIconClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LogUtil.info("BaseWebActivity", "setSearchIconListener onclick -->");
                                    if (jsInterface != null) {
                                        jsInterface.clickSearchIconCallback();
                                    }
                                }
                            });
                        }
                    }
                }, 50);
            }
        }

        @Override
        public void showSearchView() {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        titleFragment.showSearchEdit();
                    }
                });
            }
        }

        @Override
        public void showShareIcon() {
            if (webView != null) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleFragment.setRightContainerVisible(true);
                        titleFragment.setShareVisible(true);
                        titleFragment.setShareClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogUtil.info("BaseWebActivity", "setShareListener onclick -->");
                                if (jsInterface != null) {
                                    jsInterface.clickShareCallback();
                                }
                            }
                        });
                        if (pageMode == 1) {
                            if (navAlpha > 0) {
                                titleFragment.setShareIconRes(R.mipmap.icon_share_black);
                            } else {
                                titleFragment.setShareIconRes(R.mipmap.icon_share_white);
                            }
                        } else {
                            titleFragment.setShareIconRes(R.mipmap.icon_share_black);
                        }
                    }
                }, 50);
            }
        }

        @Override
        public void showSignInIcon() {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        titleFragment.setSignVisible(true);
                        titleFragment.setSignClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (jsInterface != null) {
                                    jsInterface.signInItemCallback();
                                }
                            }
                        });
                    }
                });
            }
        }

        @Override
        public void showTitleBar() {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        topView.setVisibility(View.GONE);
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @Override
        public void showToolbar(String bar) {
            try {
                BottomBarInfo barInfo = JsonParser.fromJson(bar, BottomBarInfo.class);

                bottomFragment = BottomBarFragment.newInstance(barInfo);
                bottomFragment.setBottomBarClickListener(new BottomBarFragment.BottomBarClickListener() {
                    @Override
                    public void onBarItemClick(BottomBarInfo.BottomItemInfo item) {
                        if (jsInterface != null) {
                            jsInterface.barItemClick(item.id);
                        }
                    }
                });
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.bottom_container, bottomFragment, "bottom_container")
                        .commit();

            } catch (Exception e) {
                LogUtil.info("BaseWebActivity", "showBottombar : " + e);
            }
        }

        @Override
        public void startRefresh() {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.autoRefresh(true);
                    }
                });
            }
        }
    }

    /**
     * Called from initPlayBar after playBarView is assigned, and registered as not exported like
     * the media receiver.
     */
    public void registerPlayBarReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.voice.book.PLAYBARVIEW_BC");
        filter.addAction("com.voice.book.PLAYBARVIEW_HIDE_BC");
        registerAppReceiver(playBarReceiver, filter);
    }

    /**
     * Not called from onCreate in this class. Once called it sends scroll events to the play bar,
     * and in mode 1 it fades the title bar in over the first third of the screen height.
     */
    public void setupScrollCallback() {
        final int scrollRange = DimenUtils.getInstance().getScreenHeight() / 3;
        // Mixed-content settings exist only from Lollipop; compatibility mode lets a secure page
        // load the insecure content that the WebView treats as compatible.
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setOnScrollChangedCallback(new MyWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int x, int y) {
                handlePlayBarOnScroll(y);
            }

            @Override
            public void onTotalScroll(int x, int y) {
                // Outside mode 1 the title bar does not react to scrolling at all.
                if (pageMode == 1) {
                    topView.setVisibility(View.GONE);
                    // At the very top the bar, title and background become fully transparent and
                    // the icons switch to white. The orange collected icon is kept.
                    if (y == 0) {
                        titleFragment.setBackIcon(R.mipmap.icon_back_white);
                        titleFragment.setTitleColor(ClientUtil.withAlpha(Color.parseColor("#000000"), 0f));
                        titleBarLayout.setBackgroundColor(ClientUtil.withAlpha(Color.parseColor("#ffffff"), 0f));
                        WindowUtils.setTitleBarAlpha(activity, 0, titleBarLayout);
                        navAlpha = 0;
                        if (titleFragment.isShareVisible()) {
                            titleFragment.setShareIconRes(R.mipmap.icon_share_white);
                        }
                        if (titleFragment.isCollectVisible()) {
                            if (collectState == 1) {
                                titleFragment.setCollectIcon(R.mipmap.icon_has_collect_orange);
                            } else {
                                titleFragment.setCollectIcon(R.mipmap.icon_collect_white);
                            }
                        }
                    }
                    // Between the top and scrollRange the alpha grows linearly. With a 1920 px
                    // screen, scrollRange is 640, so y = 320 gives a fraction of 0.5 and an alpha
                    // of 127 after truncating 127.5. The icons turn black. Math.abs means a
                    // negative y is treated like its positive value.
                    if (y <= scrollRange && y != 0) {
                        titleFragment.setBackIcon(R.mipmap.ico_back_black);
                        titleFragment.setTitleColor(ClientUtil.withAlpha(Color.parseColor("#000000"),
                                Math.abs((float) y) / scrollRange));
                        titleBarLayout.setBackgroundColor(ClientUtil.withAlpha(Color.parseColor("#f8f8f8"),
                                Math.abs((float) y) / scrollRange));
                        WindowUtils.setTitleBarAlpha(activity, (int) (Math.abs((float) y) / scrollRange * 255), titleBarLayout);
                        navAlpha = (int) (Math.abs((float) y) / scrollRange * 255);
                        if (titleFragment.isShareVisible()) {
                            titleFragment.setShareIconRes(R.mipmap.icon_share_black);
                        }
                        if (titleFragment.isCollectVisible()) {
                            if (collectState == 1) {
                                titleFragment.setCollectIcon(R.mipmap.icon_has_collect_orange);
                            } else {
                                titleFragment.setCollectIcon(R.mipmap.icon_collect_black);
                            }
                        }
                    } else if (y > scrollRange) {
                        titleBarLayout.setBackgroundColor(Color.parseColor("#F8F8F8"));
                        WindowUtils.setTitleBarAlpha(activity, 255, titleBarLayout);
                        navAlpha = 255;
                    }
                }
            }
        });
        LogUtil.info("BaseWebActivity", "WebActivity onCreateView url = " + pageUrl);
    }

}
