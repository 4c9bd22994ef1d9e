/*
 * Runs the app's main screen: a bottom tab bar of web-page fragments, a separate main button bound
 * to the tab at index 2, and a music play bar that slides in and out. onCreate builds the views
 * and registers two broadcast receivers on one shared filter. It then starts the upgrade, token
 * and bundle checks and dispatches any link or extras in the launching intent; onNewIntent repeats
 * the tab setup and the dispatch. Social logins report back through handler, which turns each
 * outcome into a JSON result and broadcasts it, and loginReceiver hands that result to the current
 * tab's JavaScript interface. Permission and activity results are routed by request code, mostly
 * onward to that same interface.
 */
package com.calradex.android.speakout.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.wechat.friends.Wechat;

import com.calradex.android.speakout.FileMd5Service;
import com.calradex.android.speakout.MyMusicService;
import com.calradex.android.speakout.R;
import com.calradex.android.speakout.ali.AliService;
import com.calradex.android.speakout.listener.LoginListener;
import com.calradex.android.speakout.listener.WebViewScrollListener;
import com.calradex.android.speakout.model.PayPayPalResult;
import com.calradex.android.speakout.model.UrlBean;
import com.calradex.android.speakout.model.WeChatLoginInfo;
import com.calradex.android.speakout.model.navigationbar.BottomInfo;
import com.calradex.android.speakout.model.navigationbar.MenuInfo;
import com.calradex.android.speakout.view.CommDialog;
import com.calradex.android.speakout.view.PlayBarView;
import com.calradex.android.speakout.view.SharePopWindow;
import com.calradex.android.speakout.view.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonObject;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.util.HashMap;

import retrofit2.Response;

import retrofit2.Call;
import retrofit2.Callback;

import app.ui.fragment.BaseWebFragment;

import api.FcmApiFactory;
import api.ImageLoader;

import app.AppContext;
import app.DisplayOptions;

import androidx.core.content.ContextCompat;

import app.zalverex.DataManager;
import app.zalverex.LoginManager;
import app.zalverex.ZalveRexManager;

import permission.PermissionHelper;

import share.ShareClickListener;

import app.util.AppUpgrader;
import app.util.CommonPrefs;
import app.util.DimenUtils;
import app.util.FileUtil;
import app.util.IntentUtil;
import app.util.JsonParser;
import app.util.LocationUtil;
import app.util.LogUtil;
import app.util.NotificationsUtils;
import app.util.ToastUtils;

public class MainActivity extends BaseActivity implements TabLayout.OnTabClickListener {
    private static final String TAG = "MainActivity";

    /**
     * Set true only as the last step of onCreate; onDestroy unregisters the receivers only when it
     * is true.
     */
    private boolean receiversRegistered = false;
    private TabLayout tabLayout;
    private androidx.appcompat.app.AlertDialog permissionDialog;
    private PlayBarView playBarView;
    /**
     * Kept so loginReceiver can compare this activity with AppContext's current activity, and so
     * the permission callback can pass it to the asset copy.
     */
    private Activity activityRef;
    /**
     * Becomes true when a play-bar broadcast arrives while the preference allows the bar, and
     * false after the hide broadcast; onPlayBarScroll moves the bar only while it is true.
     */
    private boolean playBarShown;
    /**
     * Millisecond timestamps of the last hide and the last show, used to drop repeated calls that
     * come within 1500 ms.
     */
    private long lastBarHideTime;
    private long lastBarShowTime;
    /**
     * Selected state of the main button; a click on it flips the value and any tab click clears
     * it.
     */
    private boolean mainBtnChecked = false;
    private View mainBtn;
    private ImageView mainBtnIcon;
    private TextView mainBtnText;

    /**
     * Builds a message with the token as the "to" target and a "data" object holding a title and a
     * message. It sends the message with the same token in the Authorization header and ignores
     * both the response body and any failure.
     */
    private void sendTestPush(String token) {
        JsonObject json = new JsonObject();
        json.addProperty("to", token);

        JsonObject childJson = new JsonObject();
        childJson.addProperty("title", "Allstate Mobile");
        childJson.addProperty("message","You could save an extra $90 on your next policy\n" +
                "Use your past Google location info to see if you can earn a discount.");
        json.add("data", childJson);

        HashMap<String, String> headerParam = new HashMap<>();
        headerParam.put("Authorization", token);
        headerParam.put("Content-Type", "application/json");
        FcmApiFactory.createFcmApi().sendFcmMessage(headerParam, json).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                response.body();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity, the main thread; login callbacks post here so their work runs on that
     * thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            PayPayPalResult result = new PayPayPalResult();
            result.client = "android";
            // msg.obj must be the Platform that reported, and its name is read before the switch,
            // so every message needs one.
            Platform platform = (Platform)msg.obj;
            result.type = platform.getName();
            // what 2, 3 and 4 become result codes "2", "1" and "0". For example, a cancelled login
            // produces a result with client "android", type set to the platform name and result
            // "2". Any other what value sends nothing.
            switch (msg.what) {
                case 2: {
                    ToastUtils.showShortToast("取消授权1");
                    result.result = "2";
                    LogUtil.info(TAG, "result11 : " + JsonParser.toJson(result));
                    logResult(JsonParser.toJson(result));
                }
                break;
                case 3: {
                    ToastUtils.showShortToast("授权失败");
                    result.result = "1";
                    logResult(JsonParser.toJson(result));
                }
                break;
                case 4: {
                    PlatformDb platDB = platform.getDb();//获取数平台数据DB
                    //通过DB获取各种数据
                    String userId = platDB.getUserId();
                    String userIcon = platDB.getUserIcon();
                    String userGender = platDB.getUserGender();
                    String userName = platDB.getUserName();
                    String unionid = platDB.get("unionid");

                    // Only a WeChat success is passed on through logResult; a success on any other
                    // platform is only logged below.
                    if (platform.getName().equals(Wechat.NAME)) {
                        WeChatLoginInfo loginInfo = new WeChatLoginInfo();
                        loginInfo.userName = userName;
                        loginInfo.userId = userId;
                        loginInfo.sex = userGender;
                        loginInfo.unionid = unionid;
                        loginInfo.icon = userIcon;

                        result.rawData = loginInfo;
                        result.result = "0";
                        logResult(JsonParser.toJson(result));
                    }


                    LogUtil.info(TAG,"userName : " + userName + ", sex : " + userGender + ", userId : " + userId + ", unionid : " + unionid + ", iconNormal : " + userIcon);
                }
                break;
            }
        }
    };


    /**
     * ShareSDK platforms answer through handler (what 4 success, 3 failure, 2 cancel); "Google"
     * answers in onActivityResult with request code 6.
     */
    public void login(final String type) {
        // The listener callbacks only post to handler, with the platform as the message object;
        // handler is also passed to loginWithPlatform itself.
        LoginManager.loginWithPlatform(this, type, handler, new LoginListener() {
            @Override
            public void onSuccess(Platform platform) {
                handler.obtainMessage(4, platform).sendToTarget();
            }

            @Override
            public void onError(Platform platform) {
                handler.obtainMessage(3, platform).sendToTarget();
            }

            @Override
            public void onCancel(Platform platform) {
                handler.obtainMessage(2, platform).sendToTarget();
            }
        });
    }

    /**
     * Applies mainBtnChecked as the view's selected state, then rebinds the icon and label from
     * the tab entry at index 2 when tab data are present; without tab data only the selected state
     * changes.
     */
    private void updateMainButton () {
        mainBtn.setSelected(mainBtnChecked);
        BottomInfo bottomInfo = DataManager.getInstance().getBottomInfo();
        if (bottomInfo != null && bottomInfo.tabs != null && bottomInfo.tabs.size() > 0) {
            MenuInfo info = bottomInfo.tabs.get(2);
            bindTabIcon(info, mainBtnChecked, mainBtnIcon, mainBtnText);
        }
    }

    /**
     * An intent with a data URI is treated as an app link and routed to the web page that handles
     * universal links; any other intent is dispatched from its EXTRA_PARAM1 url and EXTRA_PARAM2
     * type, which is -1 when absent.
     */
    private void handleIntentData (Intent intent){
        Uri data = intent.getData();
        if (data != null) {
            LogUtil.info(TAG, "*** intent.getData() : " + data.toString());
            try {
                // 跳转到universal link处理页面
                UrlBean urlBean = new UrlBean();
                urlBean.url = "index/index.html#/app/universalLinkHandler";
                UrlBean params = new UrlBean();
                params.frUrl = data.toString();
                urlBean.params = params;
                // The JSON holds the handler page as url and the original link text in
                // params.frUrl, and it is dispatched with type 0; any exception is printed so a
                // bad link does not stop the screen.
                String tarUrl = com.blankj.utilcode.util.GsonUtils.toJson(urlBean);
                LogUtil.info(TAG, "*** app link url: " + tarUrl);
                IntentUtil.dispatchIntent(this, tarUrl, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String url = intent.getStringExtra("EXTRA_PARAM1");
            int type = intent.getIntExtra("EXTRA_PARAM2", -1);
            LogUtil.info("IntentUtil", "dispatchIntent before type " + type);
            LogUtil.info("IntentUtil", "dispatchIntent before link " + url);
            IntentUtil.dispatchIntent(this, url, type);
        }
    }


    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activityRef = this;
        DimenUtils.getInstance().init(this);
        // 检查重要权限申请
        PermissionHelper.requestStoragePermissions(this);
        NotificationsUtils.showNotifyDialog(this);
        CommDialog dialog = new CommDialog(this);
        initViews();
        registerLoginReceiver();
        AppUpgrader.checkUpgrade(this);


        fetchFcmToken();


        LocationUtil.init(this);
        ZalveRexManager.getInstance().checkHtmlZipUpdate();
        // Writes the first-start flag as false every time this screen is created.
        CommonPrefs.getInstance().putBoolean("KEY_FIRSRT_START", false);
        AliService.getInstance().checkDownloadQueue();

        // 主页面处理intent带的url
        handleIntentData(this.getIntent());

        // This line is reached even when setupTabs or initViews has called finish(), because
        // finish() does not return early from onCreate, so onDestroy still unregisters both
        // receivers.
        receiversRegistered = true;
    }


    @Override
    protected void onDestroy () {
        super.onDestroy();
        // A positive stored version code is written back unchanged; a value of zero or less is
        // left alone.
        int versionCode = CommonPrefs.getInstance().readVersionCode();
        if (versionCode > 0) {
            CommonPrefs.getInstance().writeVersionCode(versionCode);

        }
        stopService(new Intent(this, FileMd5Service.class));
        // Any exception in these steps is caught and logged at debug level, so onDestroy
        // completes, but the steps after the one that threw are skipped.
        try {
            if (playBarReceiver != null && receiversRegistered) {
                unregisterReceiver(playBarReceiver);
                // Only the play-bar receiver reference is cleared; loginReceiver is final and
                // stays set.
                playBarReceiver = null;
            }
            playBarView.release();

            if (receiversRegistered && loginReceiver != null) {
                unregisterReceiver(loginReceiver);
            }
        } catch (Exception e) {
            LogUtil.debug(TAG, "onDestroy e = " + e);
        }
    }

    @Override
    public boolean onKeyDown ( int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tabLayout != null && tabLayout.getCurrentFragment() instanceof BaseWebFragment) {
                if (((BaseWebFragment) tabLayout.getCurrentFragment()).getJavaScriptInterface() != null) {
                    ((BaseWebFragment) tabLayout.getCurrentFragment()).getJavaScriptInterface().onHideCallBack();
                }
                return ((BaseWebFragment) tabLayout.getCurrentFragment()).handleBackPress();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent (Intent intent){
        super.onNewIntent(intent);
        // setupTabs and onResume read the new intent (tab index, url)
        setIntent(intent);
        // 重新配置tabs
        setupTabs();

        // 从外部URL跳转进来重新处理一下
        handleIntentData(intent);

    }

    @Override
    public void onRequestPermissionsResult ( int requestCode, String[] permissions,
    int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty results, as when the request is interrupted, return before any array index is
        // read.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        // Under 9836 only grantResults[0] decides the outcome. On a grant, the local_bundle assets
        // are copied when config.json is missing from the bundle directory, and the HTML zip
        // update check runs after that.
        if (requestCode == 9836) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        LogUtil.info(TAG, "GRANT---->");
                        LogUtil.debug(TAG, "check need copy file");
                        // 读取assets/local_bundle中的文件到内部存储空间
                        String targetPath = AppContext.getInstance().getBundleDir() + File.separator + "config.json";
                        File targetFile = new File(targetPath);
                        if (!targetFile.exists()) {
                            LogUtil.debug(TAG, "start copy file");
                            FileUtil.copyAssetsAndRestart(activityRef, "local_bundle", AppContext.getInstance().getBundleDir()
                            .getAbsolutePath(), false);
                        }
                        ZalveRexManager.getInstance().checkHtmlZipUpdate();
                    }
                } else {
                    // Reads both permissions[0] and permissions[1], so this request must carry at
                    // least two permissions, and the single | evaluates both checks. If either one
                    // may show a rationale, the settings dialog appears; otherwise only a toast is
                    // shown.
                    if (shouldShowRequestPermissionRationale(permissions[0]) | shouldShowRequestPermissionRationale(permissions[1])) {
                        showStoragePermissionDialog();
                    } else {
                        ToastUtils.showShortToast("請允許應用使用存儲權限來保存用戶數據，否則應用可能出現異常");
                    }
                }
            }
        } else if (2001 == requestCode) {
            // Under 2001 a denial shows a toast, and a grant does nothing here.
            final boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                ToastUtils.showShortToast("請開啟應用拍照權限");
            }
        }
    }

    @Override
    protected void onResume () {
        super.onResume();
        LogUtil.info(TAG, "main activity onResume" );
        Intent intent = getIntent();
        LogUtil.info(TAG,"main activity onResume" + intent.toString());
        LogUtil.info(TAG,"main activity onResume getExtras" + String.valueOf(intent.getExtras()));
        Uri data = intent.getData();
        if (data != null) {
            LogUtil.info(TAG, "*** intent.getData() : " + data.toString());
        }
    }

    @Override
    public void onTabClick(MenuInfo info) {
        // Clears the main button's selection, then tells the current tab page the clicked tab's id
        // when that page has a JavaScript interface.
        mainBtnChecked = false;
        updateMainButton();
        if (tabLayout != null && tabLayout.getCurrentFragment() instanceof BaseWebFragment
                && ((BaseWebFragment) tabLayout.getCurrentFragment()).getJavaScriptInterface() != null) {
            ((BaseWebFragment) tabLayout.getCurrentFragment()).getJavaScriptInterface().onTabChangeCallBack(info.id);
        }
    }



    /**
     * Receives all three actions of the shared filter and acts on the two play-bar ones.
     */
    BroadcastReceiver playBarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive (Context context, Intent intent){
            if ("com.voice.book.PLAYBARVIEW_BC".equals(intent.getAction())) {
                // A missing EXTRA_BEAN reads as -1 and is ignored, as is any broadcast that
                // arrives while the music service is absent.
                int status = intent.getIntExtra("EXTRA_BEAN", -1);
                MyMusicService playback = AppContext.getInstance().getMusicService();
                if (status <= -1 || playback == null)
                    return;
                LogUtil.info(TAG, "status : " + status);

                // Nothing changes unless the preference allows the bar; then the bar is shown if
                // it is gone and updated from the current song. Status 2, 3 and 6 call setBarView
                // with true, 4 calls it with false, and 3006 hides the bar at once without the
                // exit animation; other values only show the bar.
                if (CommonPrefs.getInstance().isPlaybarShown()) {
                    playBarShown = true;
                    if (playBarView.getVisibility() == View.GONE) {
                        showPlayBar();
                    }
                    if (status == 2) {
                        playBarView.setBarView(true, playback.getCurrentSong());
                    }
                    if (status == 3) {
                        playBarView.setBarView(true, playback.getCurrentSong());
                    }
                    if (status == 4) {
                        playBarView.setBarView(false, playback.getCurrentSong());
                    }
                    if (status == 6) {
                        playBarView.setBarView(true, playback.getCurrentSong());
                    }
                    if (status == 3006) {
                        playBarView.setVisibility(View.GONE);
                    }
                }
            } else if ("com.voice.book.PLAYBARVIEW_HIDE_BC".equals(intent.getAction())) {
                // Clearing playBarShown keeps later scrolls from bringing the bar back until the
                // next play-bar broadcast.
                if (playBarView.getVisibility() == View.VISIBLE) {
                    playBarShown = false;
                    hidePlayBar();
                }
            }
        }
    };

    /**
     * Passes the login JSON from EXTRA_PARAM1 to the current tab page's authenticationResult, only
     * while this activity is the app's current one and that tab has a JavaScript interface;
     * otherwise the result is dropped.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive (Context context, Intent intent){
            if (intent.getAction().equals("com.voice.book.BROAD_LOGIN_INFO_BC")) {
                LogUtil.info(TAG, this + ", BROAD_LOGIN_INFO_BC : " );
                String info = intent.getStringExtra("EXTRA_PARAM1");
                if (AppContext.getInstance().getCurrentActivity() == activityRef
                        && tabLayout != null && tabLayout.getCurrentFragment() instanceof BaseWebFragment
                        && ((BaseWebFragment) tabLayout.getCurrentFragment()).getJavaScriptInterface() != null) {
                    ((BaseWebFragment) tabLayout.getCurrentFragment()).getJavaScriptInterface().authenticationResult(info);
                }

            }
        }
    };

    /**
     * Scrolling up shows the bar and scrolling down hides it, with a dead zone of 5: dy -8 shows a
     * gone bar, dy 8 hides a visible one, and any dy from -5 to 5 does nothing.
     */
    private void onPlayBarScroll ( int dy){
        if (playBarShown && CommonPrefs.getInstance().isPlaybarShown()) {
            if (dy < -5) {
                if (playBarView.getVisibility() == View.GONE) {
                    showPlayBar();
                }
            } else if (dy > 5) {
                if (playBarView.getVisibility() == View.VISIBLE) {
                    hidePlayBar();
                }
            }
        }
    }

    private void hidePlayBar () {
        // A hide at 10000 ms blocks another hide at 11000 ms (1000 apart) but allows one at 11600
        // ms (1600 apart); the first call passes because the timestamp starts at 0.
        if (System.currentTimeMillis() - lastBarHideTime > 1500) { // 避免重复调用
            lastBarHideTime = System.currentTimeMillis();
            playBarView.animExit(playBarView);
        }
    }

    private void showPlayBar () {
        // Returns without showing the bar while DataManager reports isNetworkReady as true.
        if (DataManager.getInstance().isNetworkReady()) {
            return;
        }
        // Has its own timestamp, so a show right after a hide is not blocked by the hide's 1500 ms
        // window.
        if (System.currentTimeMillis() - lastBarShowTime > 1500) { // 避免重复调用
            lastBarShowTime = System.currentTimeMillis();
            playBarView.setVisibility(View.VISIBLE);
            playBarView.animEnter(playBarView);
        }
    }

    /**
     * Must run after setupTabs, since the click handler uses tabLayout; the final updateMainButton
     * gives the button its starting unselected look.
     */
    private void setupMainButton () {
        mainBtn = findViewById(R.id.main_btn);
        mainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click toggles the selection. Every click, including one that unselects the
                // button, sends tab 2's id to the page and switches to tab 2.
                mainBtnChecked = !mainBtnChecked;
                updateMainButton();
                if (tabLayout != null && tabLayout.getCurrentFragment() instanceof BaseWebFragment
                        && ((BaseWebFragment) tabLayout.getCurrentFragment()).getJavaScriptInterface() != null) {
                    ((BaseWebFragment) tabLayout.getCurrentFragment()).getJavaScriptInterface().onTabChangeCallBack(DataManager.getInstance().getBottomInfo().tabs.get(2).id);
                }
                tabLayout.changeTab(2);
            }
        });
        mainBtnIcon = mainBtn.findViewById(R.id.img_main_btn);
        mainBtnText = mainBtn.findViewById(R.id.tv_main_btn);
        updateMainButton();
    }

    private void setupTabs () {
        tabLayout = findViewById(R.id.layout_tab);
        // EXTRA_PARAM3 picks the starting tab and defaults to 0; onNewIntent calls this method
        // again, so a new intent can switch tabs.
        int initTabIndex = getIntent().getIntExtra("EXTRA_PARAM3", 0);
        BottomInfo bottomInfo = DataManager.getInstance().getBottomInfo();
        if (bottomInfo != null && bottomInfo.tabs != null && bottomInfo.tabs.size() > 0) {
            tabLayout.setTabData(bottomInfo, this);
            changeTab(initTabIndex);
        } else {
            // Without tab data the screen cannot be built, so it returns to SplashActivity and
            // finishes; the caller keeps running after finish().
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    private void initViews () {
        setupTabs();
        setupMainButton();
        playBarView = findViewById(R.id.play_bar_view);
        // Only the fragment that is current at this point gets the scroll listener that drives
        // onPlayBarScroll.
        BaseWebFragment baseWebFragment = (BaseWebFragment) tabLayout.getCurrentFragment();
        if (baseWebFragment != null) {
            baseWebFragment.setScrollListener(new WebViewScrollListener() {
                @Override
                public void onScroll(int dx, int dy) {
                    onPlayBarScroll(dy);
                }
            });
        } else {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
    }

    /**
     * Both listeners are attached to the same task. On success both run, so sendTokenToServer
     * receives the token from each, and the success listener also sends the test push when the
     * system property is set. On failure only the complete listener runs, and it returns. An
     * exception while getting the task is only logged.
     */
    private void fetchFcmToken () {
        try {
            final Task<InstanceIdResult> task = FirebaseInstanceId.getInstance().getInstanceId();

            task.addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    if (task != null && task.getResult() != null && !TextUtils.isEmpty(task.getResult().getToken())) {
                        LogUtil.info(TAG, " onComplete getInstanceId() : " + task.getResult().getToken());
                        ZalveRexManager.getInstance().sendTokenToServer(MainActivity.this, task.getResult().getToken());
                        // The test push goes only to a test FCM endpoint that "speakout.fcm" names.
                        if (System.getProperty("speakout.fcm") != null) {
                            sendTestPush(task.getResult().getToken());
                        }
                    }
                }
            });


            task.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    if (task.getResult() != null && !TextUtils.isEmpty(task.getResult().getToken())) {
                        LogUtil.info(TAG, " onComplete getInstanceId() : " + task.getResult().getToken());
                        ZalveRexManager.getInstance().sendTokenToServer(MainActivity.this, task.getResult().getToken());
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.info(TAG, " onComplete Exception() : " + e);
        }

    }

    /**
     * Not cancelable, so the user must pick a button: the positive one opens the app settings and
     * the negative one only closes the dialog. It is kept in permissionDialog so onActivityResult
     * can dismiss it.
     */
    private void showStoragePermissionDialog () {
        permissionDialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("存儲權限不可用")
                .setMessage("請在-應喲設置-權限-中，允許應用使用存儲權限來保存用戶數據，否則應用可能出現異常")
                .setPositiveButton("立即開啟", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionHelper.openSettings(MainActivity.this);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).show();
    }

    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 6, 8001 and 64206 are forwarded unchanged to the current tab page's
        // JavaScript interface when it has one; otherwise the result is dropped.
        if (requestCode == 6) {
            if (tabLayout != null && tabLayout.getCurrentFragment() instanceof BaseWebFragment
                    && ((BaseWebFragment) tabLayout.getCurrentFragment()).getJavaScriptInterface() != null) {
                ((BaseWebFragment) tabLayout.getCurrentFragment()).getJavaScriptInterface().onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 9837) {
            // For 9837 both storage permissions are checked again: if both are granted the open
            // dialog is dismissed, otherwise the dialog is shown again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, PermissionHelper.STORAGE_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, PermissionHelper.STORAGE_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) {
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                } else {
                    showStoragePermissionDialog();
                }
            }
        } else if (8001 == requestCode) {
            if (tabLayout != null && tabLayout.getCurrentFragment() instanceof BaseWebFragment
                    && ((BaseWebFragment) tabLayout.getCurrentFragment()).getJavaScriptInterface() != null) {
                ((BaseWebFragment) tabLayout.getCurrentFragment()).getJavaScriptInterface().onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 64206) {
            if (tabLayout != null && tabLayout.getCurrentFragment() instanceof BaseWebFragment
                    && ((BaseWebFragment) tabLayout.getCurrentFragment()).getJavaScriptInterface() != null) {
                ((BaseWebFragment) tabLayout.getCurrentFragment()).getJavaScriptInterface().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void changeTab ( int position){
        tabLayout.changeTab(position);
    }

    /**
     * The cast assumes the current fragment is a BaseWebFragment; when there is no current
     * fragment, null is returned.
     */
    public BaseWebFragment getCurrentFragment () {
        return (BaseWebFragment) tabLayout.getCurrentFragment();
    }

    /**
     * Both receivers share one filter, so each one gets all three actions. On API 33 and above
     * they are registered as not exported, so only broadcasts from inside this app reach them.
     */
    public void registerLoginReceiver () {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.voice.book.BROAD_LOGIN_INFO_BC");
        // Each receiver acts only on its own actions.
        intentFilter.addAction("com.voice.book.PLAYBARVIEW_BC");
        intentFilter.addAction("com.voice.book.PLAYBARVIEW_HIDE_BC");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.loginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(this.playBarReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.loginReceiver, intentFilter);
            registerReceiver(this.playBarReceiver, intentFilter);
        }
    }

    /**
     * For local icons, iconSelected and iconNormal hold drawable resource ids as decimal text, and
     * Integer.parseInt throws NumberFormatException on any other text; otherwise they are image
     * URLs passed to ImageLoader. The label is zhName while DataManager reports loading, and name
     * otherwise.
     */
    public void bindTabIcon(MenuInfo info, boolean selected, ImageView iconView, TextView textView) {
        if (info.isLocalIcon) {
            if (selected) {
                iconView.setImageResource(Integer.parseInt(info.iconSelected));
            } else {
                iconView.setImageResource(Integer.parseInt(info.iconNormal));
            }
        } else if (selected) {
            ImageLoader.getInstance().displayImageWithOptions(info.iconSelected, iconView, DisplayOptions.getDefault(), 0, false, true);
        } else {
            ImageLoader.getInstance().displayImageWithOptions(info.iconNormal, iconView, DisplayOptions.getDefault(), 0, false, true);
        }
        if (DataManager.getInstance().isLoading()) {
            textView.setText(info.zhName);
        } else {
            textView.setText(info.name);
        }
    }

    public void toLogin(View view) {
        login("Google");
    }

    public void toLoginFacebook(View view) {
        login(Facebook.NAME);
    }

    /**
     * Logs the login result and sends it to the current tab's page through BROAD_LOGIN_INFO_BC.
     */
    public void logResult(String result) {
        LogUtil.info(TAG,"result : " + result);
        Intent intent = new Intent("com.voice.book.BROAD_LOGIN_INFO_BC");
        // Setting the package restricts delivery to this app, so the broadcast reaches the
        // not-exported registration of loginReceiver.
        intent.setPackage(getPackageName());
        intent.putExtra("EXTRA_PARAM1", result);
        sendBroadcast(intent);
    }

    public void toLoginWX(View view) {
        login(Wechat.NAME);
    }

    public void toShare(View view) {
        // The title is a fixed prefix plus the current time in milliseconds, so each share
        // differs; the popup is anchored to the share view and its clicks go to
        // ShareClickListener.
        SharePopWindow sharePopWindow = new SharePopWindow(this);
        sharePopWindow.share("voice_book", "https://www.jianshu.com/p/8e37e9cf20a5", "阅读分享" + System.currentTimeMillis(), "https://ss3.baidu.com/9fo3dSag_xI4khGko9WTAnF6hhy/image/h%3D300/sign=fb578bee6c59252dbc171b04049a032c/8435e5dde71190ef5468fb2bc21b9d16fcfa60b6.jpg", null);
        sharePopWindow.setOnClickListener(new ShareClickListener(this));
        sharePopWindow.show(findViewById(R.id.share));
    }

    /**
     * toWeb through toWeb6 open pages bundled in the app's assets; toWeb2 alone uses
     * openBlankActivity instead of openWebDefault.
     */
    public void toWeb ( View view){
        IntentUtil.openWebDefault(this, "file:///android_asset/JSNative.html");
    }

    public void toWeb1 ( View view){
        IntentUtil.openWebDefault(this, "file:///android_asset/ability.html");
    }

    public void toWeb2 ( View view){
        IntentUtil.openBlankActivity(this, "file:///android_asset/audio.html");
    }

    public void toWeb3 ( View view){
        IntentUtil.openWebDefault(this, "file:///android_asset/cache.html");
    }

    public void toWeb4 ( View view){
        IntentUtil.openWebDefault(this, "file:///android_asset/multimedia.html");
    }

    public void toWeb5 ( View view){
        IntentUtil.openWebDefault(this, "file:///android_asset/uikit.html");
    }

    public void toWeb6 ( View view){
        IntentUtil.openWebDefault(this, "file:///android_asset/device.html");
    }

    public void zhifubaoPay (View view){
        login(Facebook.NAME);
    }


    public void wxPay (View view){
    }
}
