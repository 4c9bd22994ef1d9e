/*
 * Runs the launch screen: it reads the language flag, picks up notification data from the launch
 * intent, checks the HTML bundle version, then shows a launch ad or waits three seconds before
 * opening the main screen. handleLaunchIntent ends in ZalveRexManager's check, whose success and
 * failure both lead to onLaunchReady. That method fixes the base path, chooses between the ad and
 * the timer, and loads the tab configuration. The pendingUrl and notificationType fields carry
 * notification data to goToNextScreen, handler holds the delayed move, and the static appContext
 * lets the static setMainTabData build default tabs.
 */
package com.calradex.android.speakout.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.calradex.android.speakout.FileMd5Service;
import com.calradex.android.speakout.R;
import com.calradex.android.speakout.ad.AdView;
import com.calradex.android.speakout.listener.ResponseListener;
import com.calradex.android.speakout.model.AdClickEntity;
import com.calradex.android.speakout.model.LaunchImageEntity;
import com.calradex.android.speakout.model.UrlBean;
import com.calradex.android.speakout.model.navigationbar.BottomInfo;
import com.calradex.android.speakout.model.navigationbar.MenuInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AdManager;

import app.AppContext;

import app.zalverex.DataManager;
import app.zalverex.ZalveRexManager;
import app.zalverex.ValueHolder;

import api.ImageLoader;

import app.util.BasePrefs;
import app.util.ClientUtil;
import app.util.CommonPrefs;
import app.util.FileUtil;
import app.util.IntentUtil;
import app.util.JsonParser;
import app.util.LogUtil;

public class SplashActivity extends Activity {

    private Handler handler;
    private AdView adView;
    /**
     * -1 means no notification type was given; otherwise the value is parsed from the "type"
     * extra.
     */
    private int notificationType = -1;
    /**
     * Non-empty only after a notification launch; goToNextScreen then forwards it together with
     * notificationType.
     */
    private String pendingUrl;
    /**
     * Set in onCreate. setMainTabData is static and passes this to BottomInfo.fetchData, so the
     * value is null if that method runs before any SplashActivity was created.
     */
    private static Context appContext;

    /**
     * Sets the loading flag from the stored "lang" JSON: true only when it has a "lang" key whose
     * value is not "zh-hk". For example {"lang":"en"} gives true, while {"lang":"zh-hk"}, a
     * missing key or nothing stored gives false; JSON that cannot be parsed leaves the flag
     * unchanged.
     */
    private void initLanguage(){
        String lang = CommonPrefs.getInstance().getString("lang");
        if(TextUtils.isEmpty(lang)){
            DataManager.getInstance().setLoading(false);
        }else{
            try {
                JSONObject languageJsonObj = new JSONObject(lang);
                if(languageJsonObj.has("lang")){
                    String langCode = languageJsonObj.getString("lang");
                    if(langCode.equals("zh-hk")){
                        DataManager.getInstance().setLoading(false);
                    }else {
                        DataManager.getInstance().setLoading(true);
                    }
                }else{
                    DataManager.getInstance().setLoading(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void handleLaunchIntent(){

        Intent intent = getIntent();
        LogUtil.info("SplashActivity","intent.getAction() : "+intent.getAction());
        // Only launches with this custom action carry notification data; other launches go
        // straight on to the version and HTML checks.
        if ("com.calradex.android.speakout_notification".equals(intent.getAction())) {
            notificationType = Integer.parseInt(intent.getStringExtra("type"));
            pendingUrl = intent.getStringExtra("urlWithParams");


            LogUtil.info("SplashActivity","intent.getAction()11 type: "+intent.getStringExtra("type"));
            LogUtil.info("SplashActivity","intent.getAction()22 urlWithParams: "+pendingUrl);

            if(!TextUtils.isEmpty(pendingUrl)
                    &&notificationType!=-1){


                LogUtil.info("SplashActivity", "dispatchIntent before link " + pendingUrl);
                LogUtil.info("SplashActivity", "dispatchIntent after link " + pendingUrl);
                switch (notificationType){
                    case 0:
                        new Intent(SplashActivity.this, WebActivity.class).putExtra("weburl", pendingUrl);
                        break;
                    case 1:
                        new Intent(SplashActivity.this, MusicNowingActivity.class).putExtra("weburl", pendingUrl);
                        break;
                    case 2:
                        Intent webIntent = new Intent(SplashActivity.this, WebActivity.class);
                        webIntent.putExtra("weburl", pendingUrl);
                        webIntent.putExtra("EXTRA_PARAM1", 1);
                        break;
                    case 3:
                        new Intent(SplashActivity.this, ScanWebActivity.class).putExtra("weburl", pendingUrl);
                        break;
                }

            }else{
                Intent nextIntent = ValueHolder.getInstance().getCount() == -1 ? new Intent(SplashActivity.this, SplashActivity.class) : new Intent(SplashActivity.this, MainActivity.class);
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }

        // The default of true makes a missing key count as a first start, so the stored version
        // code is refreshed only once the key has been set to false.
        if(!CommonPrefs.getInstance().getBoolean("KEY_FIRSRT_START",true)){
                isVersionUpgraded();
        }

        // Success and failure both continue to onLaunchReady.
        ZalveRexManager.getInstance().checkHtmlVersionOnly(new ZalveRexManager.UpdateCallback(){
            @Override
            public void onFail() {
                onLaunchReady();
            }

            @Override
            public void onSuccess() {
                onLaunchReady();
            }
        });


    }

    private void initAdView(){
        adView = findViewById(R.id.adview);
    }


    /**
     * 檢查版本號，如果還未寫入版本號且和現在的版本號不同，就是新版本
     * 藉以區分 同一個 versionname 但是 versioncode 不同的情况
     *
     * @return true: 新版本
     * false: 非新版本
     */
    private boolean isVersionUpgraded() {
        //存的值
        BasePrefs commonPrefs = CommonPrefs.getInstance();
        // A missing stored code reads as 0, so any positive current code counts as new; for
        // example, stored 12 and current 13 returns true and saves 13.
        int versionCode = commonPrefs.getInt("KEY_VERSION_CODE", 0);
        //取出当前值
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, 0 is saved and the method reports no upgrade.
        int code = packageInfo != null ? packageInfo.versionCode : 0;
        //把当前值写入xml
        CommonPrefs.getInstance().putInt("KEY_VERSION_CODE", code);
        //返回是否为新版本
        return code > versionCode;
    }

    /**
     * When the launch-image load finishes and the ad view still holds no ad, the main screen is
     * opened with no URL.
     */
    private void loadAdConfig(){
        AdManager.getInstance().loadLaunchImage(new AdManager.Callback(){
            @Override
            public void onFinish() {
                LogUtil.info("SplashActivity", "loadAdConfig -onError");
                if(adView.getAdBean()==null){
                    openMainWithUrl(null);
                }
            }
        });
    }

    private void onLaunchReady(){
        // An unzipped HTML bundle makes the app data directory the base path and starts
        // FileMd5Service; otherwise pages come from the bundled assets.
        if(ClientUtil.isUnzipExist()){
            DataManager.getInstance().setHtmlVersionCode(CommonPrefs.getInstance().readVersionCode());
            DataManager.getInstance().saveBasePath(AppContext.getInstance().getDataDir().getAbsolutePath());
            startFileMd5Service();
        }else{
            DataManager.getInstance().saveBasePath("file:///android_asset");
        }


        // A cached launch image goes to the ad view; otherwise the next screen opens after 3000 ms
        // through handler, whose pending posts onDestroy clears.
        LaunchImageEntity adBean = AdManager.getInstance().getRandomLaunchImage();
        if(adBean!=null){
            showLaunchAd(adBean);
        }else{
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToNextScreen();
                }
            },3000 );
        }
        loadAdConfig();
        // setMainTabData reads config.json under the base path saved above, so it must run after
        // that choice.
        setMainTabData();
    }

    /**
     * Builds the bottom tab bar from config.json under the base path, rewriting each tab link to
     * an absolute file URL and preloading its icons. A missing file, a file with no tabs, or any
     * exception falls back to BottomInfo.fetchData(appContext). With the asset base path the
     * string begins with "file:" rather than naming a real directory, so the file check fails and
     * the defaults are used.
     */
    public static void setMainTabData() {
        try {
            String rootPath = DataManager.getInstance().getBasePath();
            File configJsonFile = new File(rootPath, "config.json");
            if (configJsonFile.exists()) {
                String json = FileUtil.readFileToString(configJsonFile);
                BottomInfo bottomInfo = JsonParser.fromJson(json, BottomInfo.class);
                if (bottomInfo != null && bottomInfo.tabs != null && bottomInfo.tabs.size() > 0) {

                    for (MenuInfo menuInfo : bottomInfo.tabs) {
                        LogUtil.info("SplashActivity", "setMainTabData before menuInfo.link = " + menuInfo.link);
                        String[] linkParts = menuInfo.link.replaceFirst("#", ",,,,").split(",,,,");
                        if (linkParts.length == 2) {
                            File file = new File(rootPath, linkParts[0]);
                            String anchor = "#" + linkParts[1];
                            menuInfo.link = "file://" + file.getAbsolutePath() + anchor;
                            LogUtil.info("SplashActivity", "setMainTabData after menuInfo.link = " + menuInfo.link);

                            // Icons are marked as not local and both states are fetched ahead of
                            // time; the responses are only logged.
                            menuInfo.isLocalIcon = false;
                            ImageLoader.getInstance().loadBitmap(AppContext.getInstance().getContext(), menuInfo.iconSelected, new ResponseListener() {
                                @Override
                                public void onResponse(Object response) {
                                    LogUtil.info("SplashActivity", "setMainTabData loadImage response = " + response);
                                }
                            });
                            ImageLoader.getInstance().loadBitmap(AppContext.getInstance().getContext(), menuInfo.iconNormal, new ResponseListener() {
                                @Override
                                public void onResponse(Object response) {
                                    LogUtil.info("SplashActivity", "setMainTabData loadImage response = " + response);
                                }
                            });
                        }
                    }
                    // The tabs are stored even if some links kept their original form.
                    DataManager.getInstance().setBottomInfo(bottomInfo);
                } else {
                    DataManager.getInstance().setBottomInfo(BottomInfo.fetchData(appContext));
                    LogUtil.info("SplashActivity", "setMainTabData bottomInfo = " + (bottomInfo == null ? " null" : bottomInfo.toString()));
                }
            } else {
                DataManager.getInstance().setBottomInfo(BottomInfo.fetchData(appContext));
            }
        } catch (Exception e) {
            LogUtil.info("SplashActivity", "setMainTabData e = " + e);
            DataManager.getInstance().setBottomInfo(BottomInfo.fetchData(appContext));
        }
    }

    /**
     * The listener is attached before setAdBean, so any callback raised while the bean is set
     * reaches it.
     */
    private void showLaunchAd(final LaunchImageEntity launchImage){

        adView.setAdViewListener(new AdView.AdViewListener(){
            @Override
            public void onSkip(LaunchImageEntity launchImageEntity) {
                goToNextScreen();
            }

            @Override
            public void onAdClick(LaunchImageEntity launchImageEntity) {
                if(launchImageEntity==null){
                    return;
                }
                // The click is reported with the id of the ad that was shown; then the entity's
                // url field is parsed as AdClickEntity JSON and dispatched.
                AdManager.getInstance().reportClick(launchImage.id);
                try{
                    AdClickEntity adClickEntity = GsonUtils.fromJson(launchImageEntity.url,AdClickEntity.class);
                    if(adClickEntity!=null){
                        dispatchAdClick(adClickEntity);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onCountdownFinish(LaunchImageEntity launchImageEntity) {
                // Moving on only while the splash is on top keeps a finished countdown from
                // reopening the main screen after an ad click has opened another page.
                if(ActivityUtils.getTopActivity() instanceof SplashActivity){
                    goToNextScreen();
                }
            }

            @Override
            public void onAdReady(LaunchImageEntity launchImageEntity) {
                // When the ready call carries no entity, the splash moves on at once.
                if(launchImageEntity==null&&ActivityUtils.getTopActivity() instanceof SplashActivity){
                    goToNextScreen();
                }
            }
        });
        adView.setAdBean(launchImage);
    }

    /**
     * Turns an ad click into an activity launch: the ad's URL, params and toast tip become a
     * UrlBean serialized as the "weburl" extra, and type selects the screen. Types 0 and 2 open
     * WebActivity (2 also sets EXTRA_PARAM1 to 1), 1 opens MusicNowingActivity and 3 opens
     * ScanWebActivity. With an empty URL or type -1, it opens SplashActivity again when
     * ValueHolder's count is -1 and MainActivity otherwise, and the splash then finishes.
     */
    private void dispatchAdClick(AdClickEntity adClickEntity){

        Intent intent = null;
        if (adClickEntity != null) {
            int linkType = adClickEntity.type;
            UrlBean urlBean = new UrlBean();
            urlBean.url = adClickEntity.urlWithParams.url;
            // params is built as text, not as an object: targetName "a" and id "7" give "params":{
            // "targetName":"a", "id":"7" }, with the values inserted as they are.
            urlBean.params =  "\"params\":{\n" +
                    "        \"targetName\":\""+adClickEntity.params.targetName
                    +"\",\n"+"        \"id\":\""+adClickEntity.params.id+"\"\n"+
                     "    }";
            urlBean.toastTip = adClickEntity.toastTip;

            String extras = "";

            if(!TextUtils.isEmpty(adClickEntity.urlWithParams.url)){
                try {
                    extras = GsonUtils.toJson(urlBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            if (!TextUtils.isEmpty(extras) && linkType != -1) {
                LogUtil.info("SplashActivity", "dispatchIntent before link " + extras);
                LogUtil.info("SplashActivity", "dispatchIntent after link " + extras);

                switch (linkType) {
                    case 0:
                        intent = new Intent(SplashActivity.this, WebActivity.class);
                        intent.putExtra("weburl", extras);
                        break;
                    case 1:// 歌曲现在
                        intent = new Intent(SplashActivity.this, MusicNowingActivity.class);
                        intent.putExtra("weburl", extras);
                        break;
                    case 2:
                        intent = new Intent(SplashActivity.this, WebActivity.class);
                        intent.putExtra("weburl", extras);
                        intent.putExtra("EXTRA_PARAM1", 1);
                        break;
                    case 3:
                        intent = new Intent(SplashActivity.this, ScanWebActivity.class);
                        intent.putExtra("weburl", extras);
                        break;
                    default:
                        intent = null;
                        break;
                }

            } else {
                // goToNextScreen sets the count to 1, after which this fallback picks MainActivity
                // unless the count is changed again.
                intent = ValueHolder.getInstance().getCount() == -1 ? new Intent(SplashActivity.this, SplashActivity.class) : new Intent(SplashActivity.this, MainActivity.class);
            }
        } else {
            intent = ValueHolder.getInstance().getCount() == -1 ? new Intent(SplashActivity.this, SplashActivity.class) : new Intent(SplashActivity.this, MainActivity.class);
        }

        startActivity(intent);
        finish();

    }

    private void startFileMd5Service(){
        Intent intent = new Intent(this,FileMd5Service.class);
        startService(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Order matters: appContext and handler are set before handleLaunchIntent, whose flow
        // reaches setMainTabData and posts the delayed move, and the ad view is found before the
        // ad callbacks use it.
        appContext = getApplicationContext();
        handler = new Handler();
        initLanguage();
        initAdView();
        handleLaunchIntent();
    }


    private void goToNextScreen(){
        // Marks the splash as passed for the ValueHolder count checks, then forwards the
        // notification type and URL to the main screen when a notification supplied them.
        ValueHolder.getInstance().setCount(1);
        if(!TextUtils.isEmpty(pendingUrl)){
            IntentUtil.openMainWithIntAndText(SplashActivity.this,notificationType,pendingUrl);
        }else{
            IntentUtil.openMain(SplashActivity.this);
        }
        this.finish();
    }
    /**
     * Opens the main screen with the given text, which is null when called from loadAdConfig, and
     * closes the splash.
     */
    private void openMainWithUrl(String urlWithParams) {
        IntentUtil.openMainWithText(SplashActivity.this,urlWithParams);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending three-second move so it cannot open the main screen after the splash
        // is gone.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
