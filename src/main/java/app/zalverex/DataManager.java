/*
 * Holds app-wide runtime state in one lazily created singleton: network, loading, update and
 * window flags, now-playing and window parameters, bottom bar info, HTML version and a file MD5
 * list. Most values live only in memory and reset when the process restarts. The base path and the
 * playback record are read from CommonPrefs instead, so they persist. Fields are plain and most
 * are public, so callers may use either the field or its accessor.
 */
package app.zalverex;

import com.calradex.android.speakout.model.FileMd5Entity;
import com.calradex.android.speakout.model.SongInfo;
import com.calradex.android.speakout.model.navigationbar.BottomInfo;

import java.util.List;

import app.util.CommonPrefs;
import app.util.JsonParser;
import app.util.LogUtil;

// 資料管理類別，用於儲存和管理應用程式中的資料
public class DataManager {

    // 靜態的 DataManager 實例
    private static DataManager instance;

    // 一些資料成員
    public boolean networkReady; // 網路就緒狀態
    /**
     * Unlike most flags, this one is private and reachable only through isRecordLoaded and
     * setRecordLoaded.
     */
    private boolean recordLoaded; // 紀錄是否加載的狀態
    public boolean pendingUpdate; // 等待更新的狀態
    /**
     * Stored as Object and handed back unchanged; any structure is up to the callers that set and
     * read it.
     */
    private Object nowPlayingParams;
    private Object windowParams;
    private String nowPlayingUrl;
    public BottomInfo bottomInfo; // 底部資訊
    public int htmlVersionCode;
    public List<FileMd5Entity> fileMd5List;
    public boolean loading;
    public boolean musicEnabled; // 音樂啟用狀態

    /**
     * Only windowClosed has an explicit initializer; the other flags start false, htmlVersionCode at
     * 0 and references null.
     */
    public boolean windowClosed = false;

    // 私有構造函數，禁止外部實例化
    private DataManager() {}

    // 返回唯一的 DataManager 實例
    public synchronized static DataManager getInstance() {
        // Created on first call; the synchronized method makes concurrent first calls share one
        // instance.
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public void setLoading(boolean loadingStatus) {
        this.loading = loadingStatus;
    }
    public void setNowPlayingUrl(String url) {
        this.nowPlayingUrl = url;
    }
    /**
     * The web-app root is not kept in this object; it is the CommonPrefs base path, the same value
     * saveBasePath writes.
     */
    public String getBasePath() {
        return CommonPrefs.getInstance().getBasePath();
    }
    public BottomInfo getBottomInfo() {
        return bottomInfo;
    }
    public int getHtmlVersionCode() {
        return htmlVersionCode;
    }
    public List< FileMd5Entity> getFileMd5List() {
        return fileMd5List;
    }
    public Object getNowPlayingParams() {
        return nowPlayingParams;
    }
    public Object getWindowParams() {
        return windowParams;
    }

    /**
     * Reads the stored playback record JSON from preferences and parses it into a SongInfo.
     */
    public SongInfo getRecordInfo(){

        try {
            String recordJson = CommonPrefs.getInstance().getString("audioPlayrecord");
            return JsonParser.fromJson(recordJson, SongInfo.class);
        }catch (Exception e) {
            // Any failure while reading or parsing, including malformed JSON, is logged and turned
            // into a null result rather than thrown.
            LogUtil.info("DataManager", "getRecordInfo Exception " + e);
            return null;
        }

    }

    public String getNowPlayingUrl() {
        return nowPlayingUrl;
    }

    public boolean isMusicEnabled() {
        return musicEnabled;
    }

    public boolean isWindowClosed() {
        return windowClosed;
    }

    public boolean isNetworkReady() {
        return networkReady;
    }

    public boolean isRecordLoaded(){
        return recordLoaded;
    }

    public boolean isPendingUpdate() {
        return pendingUpdate;
    }

    public boolean isLoading() {
       return loading;
    }

    // 設定方法
    public void saveBasePath(String basePath) {
        // Writes straight through to preferences, so the value is also what getBasePath later
        // returns.
        CommonPrefs.getInstance().setBasePath(basePath);
    }

    public void setBottomInfo(BottomInfo info) {
        this.bottomInfo =info;
    }

    public void setMusicEnabled(boolean enabled) {
        this.musicEnabled = enabled;
    }

    public void setWindowClosed(boolean closed) {
        LogUtil.info("DataManager","closeWindow : " + closed);
        this.windowClosed = closed;
    }

    public void setHtmlVersionCode(int versionCode){
        this.htmlVersionCode = versionCode;
    }
    public void setFileMd5List(List<FileMd5Entity> list){
        this.fileMd5List = list;
    }

    public void setNetworkReady(boolean ready) {
        this.networkReady = ready;
    }
    public void setRecordLoaded(boolean ready) {
        this.recordLoaded = ready;
    }
    public void setPendingUpdate(boolean pending) {
        this.pendingUpdate = pending;
    }

    public void setNowPlayingParams(Object data) {
        this.nowPlayingParams = data;
    }

    public void setWindowParams(Object data) {
        this.windowParams = data;
    }
}
