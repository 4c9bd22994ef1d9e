/*
 * A process-wide singleton holding the application context, the cache folders and the bound
 * services. The application calls init with its own context, then the folder setters; each setter
 * resolves its path under external storage and creates the folder. The getters return null until
 * the matching setter has run. startServices binds the preload and music services, which are
 * stored through setPreloadService and setMusicService; until then getPlayer and getPlayingItem
 * return null.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.calradex.android.speakout.DownloadService;
import com.calradex.android.speakout.MyApplication;
import com.calradex.android.speakout.MyMusicService;
import com.calradex.android.speakout.PreloadService;
import com.calradex.android.speakout.model.SongEntity;
import com.pili.pldroid.player.PLMediaPlayer;

import app.zalverex.DataManager;

import java.io.File;

/**
 * The application's one shared state: its context, the cache folders (given relative to external
 * storage by MyApplication, from CachePaths) and the bound services.
 */
public class AppContext {

    /**
     * Created when the class loads, so getInstance and getPaths never return null.
     */
    private static final AppContext instance = new AppContext();

    private Context context;
    private File cacheRoot;
    private File logsDir;
    private File configDir;
    private File audioDir;
    private File videoDir;
    private File imageDir;
    private File downloadDir;
    private File pluginDir;
    private File pluginHtmlDir;
    private File pluginTempDir;
    private File epubDir;
    private File pluginPatchDir;
    private PreloadService preloadService;
    private MyMusicService musicService;
    private final HistoryManager historyManager = new HistoryManager();

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * The folders of ZalveRexManager's HTML bundle and patches live on the same instance.
     */
    public static AppContext getPaths() {
        return instance;
    }

    /**
     * Must run before isDebug, getCurrentContext or startServices, because all three use this
     * context.
     */
    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        // Reads the debuggable flag of the installed package, which is set by the build's
        // manifest.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public Activity getCurrentActivity() {
        return MyApplication.ActivityTracker.getCurrentActivity();
    }

    /**
     * The activity in front, or the application when none is (the app is in the background).
     */
    public Context getCurrentContext() {
        Activity activity = getCurrentActivity();
        // Falls back to the stored context, so callers get a non-null context after init even with
        // no activity in front.
        return activity != null ? activity : context;
    }

    /**
     * Binds PreloadService and MyMusicService through the application's own connections, and starts
     * DownloadService (the web-app bundle download).
     */
    public void startServices() {
        // The cast requires that init was given the MyApplication object itself. Any other context
        // throws ClassCastException here.
        MyApplication app = (MyApplication) context;
        // BIND_AUTO_CREATE creates the service if it is not already running.
        context.bindService(new Intent(context, PreloadService.class), app.serviceConnection, Context.BIND_AUTO_CREATE);
        context.bindService(new Intent(context, MyMusicService.class), app.musicServiceConnection, Context.BIND_AUTO_CREATE);
        context.startService(new Intent(context, DownloadService.class));
    }

    // Resolves a path relative to external storage and creates the folder.
    private static File resolve(String relativePath) {
        // Joined to the external storage root, so "cache/logs" becomes <root>/cache/logs. A folder
        // that already exists is left as it is.
        File dir = new File(Environment.getExternalStorageDirectory(), relativePath);
        dir.mkdirs();
        return dir;
    }

    public void setCacheRoot(String path) {
        cacheRoot = resolve(path);
    }

    public void setLogsDir(String path) {
        logsDir = resolve(path);
    }

    public void setConfigDir(String path) {
        configDir = resolve(path);
    }

    public void setAudioDir(String path) {
        audioDir = resolve(path);
    }

    public void setVideoDir(String path) {
        videoDir = resolve(path);
    }

    public void setImageDir(String path) {
        imageDir = resolve(path);
    }

    public void setDownloadDir(String path) {
        downloadDir = resolve(path);
    }

    public void setPluginDir(String path) {
        pluginDir = resolve(path);
    }

    public void setPluginHtmlDir(String path) {
        pluginHtmlDir = resolve(path);
    }

    public void setPluginTempDir(String path) {
        pluginTempDir = resolve(path);
    }

    public void setEpubDir(String path) {
        epubDir = resolve(path);
    }

    public void setPluginPatchDir(String path) {
        pluginPatchDir = resolve(path);
    }

    /** The root kept when the HTML folder is wiped. */
    public File getBaseDir() {
        return cacheRoot;
    }

    /** Folder of the speakout.txt log. */
    public File getLogsDir() {
        return logsDir;
    }

    /** The web-app folder: the installed HTML bundle with config.json and code.txt. */
    public File getConfigDir() {
        return configDir;
    }

    /**
     * getDataDir and getBundleDir are further names for the same web-app folder as getConfigDir.
     */
    public File getDataDir() {
        return configDir;
    }

    public File getBundleDir() {
        return configDir;
    }

    /**
     * Unlike the File getters, which return null when unset, this throws NullPointerException if
     * setImageDir has not run.
     */
    public String getImageDir() {
        return imageDir.getAbsolutePath();
    }

    public File getSaveDir() {
        return imageDir;
    }

    public File getDownloadDir() {
        return downloadDir;
    }

    public File getTempDir() {
        return pluginTempDir;
    }

    public File getBookDir() {
        return epubDir;
    }

    public File getPatchDir() {
        return pluginPatchDir;
    }

    public void setPreloadService(PreloadService preloadService) {
        this.preloadService = preloadService;
    }

    public PreloadService getPreloadService() {
        return preloadService;
    }

    public void setMusicService(MyMusicService musicService) {
        this.musicService = musicService;
    }

    public MyMusicService getMusicService() {
        return musicService;
    }

    /** The music service's player; null until the service is bound. */
    public PLMediaPlayer getPlayer() {
        // Asks the service each time, so the result follows whatever player the service holds now.
        return musicService != null ? musicService.getMediaPlayer() : null;
    }

    /**
     * The song the music service holds, with the now-playing page it was opened from; null
     * while there is no song.
     */
    public PlayingItem getPlayingItem() {
        // Builds a new PlayingItem on each call. It pairs the current song with DataManager's
        // now-playing URL at that moment.
        SongEntity song = musicService != null ? musicService.getCurrentSong() : null;
        return song != null ? new PlayingItem(song, DataManager.getInstance().getNowPlayingUrl()) : null;
    }

    public HistoryManager getHistoryManager() {
        return historyManager;
    }
}
