/*
 * Application subclass that prepares process-wide state before any activity runs: MultiDex,
 * AppContext, MMKV storage, cache directories, a crash logger, the image loader and Google
 * sign-in, and then starts services through AppContext. The nested ActivityTracker receives
 * activity lifecycle callbacks and keeps ordered lists of created and started activities plus the
 * last resumed one, so static helpers can reach or finish them. Two ServiceConnections store the
 * preload and music services both here and in AppContext when they bind, and clear both when the
 * link drops.
 */
package com.calradex.android.speakout;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;

import app.AppContext;
import app.zalverex.LoginManager;
import app.util.CachePaths;
import app.util.EmptyChecks;
import app.util.LogLite;
import app.util.NetworkUtils;

public class MyApplication extends MultiDexApplication {

    /**
     * Built when the class loads, so its constructor captures whatever default handler existed
     * then, before installCrashHandler replaces it with this one.
     */
    private static CrashLogHandler crashHandler = new CrashLogHandler();

    /**
     * Set in onCreate and null before that, which is why finishTrackedActivities checks it.
     */
    public static ActivityTracker activityTracker;

    public static void finishTrackedActivities() {
        if (activityTracker != null) {
            activityTracker.finishCreatedActivities();
        }
    }

    /**
     * Calling this again reinstalls the same static handler rather than chaining a second one.
     */
    public static void installCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    @Override
    public void attachBaseContext(Context base) {
        MultiDex.install(base);
        super.attachBaseContext(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // AppContext is initialised first because configureAppManager and startServices below both
        // go through it.
        AppContext.getInstance().init(getApplicationContext());

        MMKV.initialize(this);

        // The tracker only receives callbacks for activities created after it is registered here.
        activityTracker = new ActivityTracker();
        registerActivityLifecycleCallbacks(activityTracker);

        configureAppManager();
        // Installed after configureAppManager, so a crash in any earlier step reaches only the
        // previous default handler.
        MyApplication.installCrashHandler();
        initImageLoader();
        LoginManager.initGoogleSignIn(this);
        // Runs last, once every setting above is in place.
        AppContext.getInstance().startServices();

    }

    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MyApplication.this)
                .imageDownloader(new BaseImageDownloader(MyApplication.this) {

                    // Images are only fetched while the network is available
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        // When offline the download fails at once with an IOException and no
                        // connection is attempted.
                        if (!NetworkUtils.isNetworkConnected(MyApplication.this)) {
                            throw new IOException();
                        }
                        return super.getStreamFromNetwork(imageUri, extra);
                    }

                })
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void configureAppManager() {
        // Relative cache root under the package's own Android/data folder; the per-type
        // directories set below come from CachePaths.
        AppContext.getInstance().setCacheRoot("Android/data/com.calradex.android.speakout/cache/speakout");

        AppContext.getInstance().setLogsDir(CachePaths.logsDir);
        AppContext.getInstance().setConfigDir(CachePaths.configDir);
        AppContext.getInstance().setAudioDir(CachePaths.audioDir);
        AppContext.getInstance().setVideoDir(CachePaths.videoDir);
        AppContext.getInstance().setImageDir(CachePaths.imageDir);
        AppContext.getInstance().setDownloadDir(CachePaths.downloadDir);

        AppContext.getInstance().setPluginDir(CachePaths.pluginDir);
        AppContext.getInstance().setPluginHtmlDir(CachePaths.pluginHtmlDir);
        AppContext.getInstance().setPluginTempDir(CachePaths.pluginTempDir);
        AppContext.getInstance().setEpubDir(CachePaths.epubDir);

        AppContext.getInstance().setPluginPatchDir(CachePaths.pluginPatchDir);
    }

    public PreloadService preloadService;

    public MyMusicService musicService;

    /**
     * Connection for PreloadService: on connect it stores the service locally and in AppContext,
     * then starts preloading from config. The instanceof check ignores any other binder type.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof PreloadService.PreloadBinder) {
                preloadService = ((PreloadService.PreloadBinder) service).getService();
                AppContext.getInstance().setPreloadService(preloadService);
                LogLite.info("preloadService", "" + preloadService);
                preloadService.preloadFromConfig();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both references stops callers from using a service whose binding has
            // dropped.
            preloadService = null;
            AppContext.getInstance().setPreloadService(preloadService);
        }
    };

    /**
     * Same pattern for MyMusicService, except that nothing is started on connect; the service is
     * only published.
     */
    public ServiceConnection musicServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof MyMusicService.LocalBinder) {
                musicService = ((MyMusicService.LocalBinder) service).getService();
                AppContext.getInstance().setMusicService(musicService);
                LogLite.info("musicService", "" + musicService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
            AppContext.getInstance().setMusicService(musicService);
        }
    };

    static class CrashLogHandler implements Thread.UncaughtExceptionHandler {

        private Thread.UncaughtExceptionHandler defaultHandler;

        public CrashLogHandler() {
            // Keeps the handler that was the default before this one, so each crash can be passed
            // on after it is logged.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Prints the full stack trace into a string so it reaches LogLite as a single entry.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            String outstring = sw.toString();
            pw.close();
            LogLite.error("error", "" + outstring);
            // Delegating last means the earlier handler still runs, whatever it does, once the log
            // has been written.
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    public static class ActivityTracker implements ActivityLifecycleCallbacks {
        /**
         * Both lists keep callback order: an activity is appended on create or start and removed
         * on destroy or stop, so index 0 is the oldest entry and the last index is the newest.
         */
        List<Activity> startedActivities = new LinkedList<>();
        List<Activity> createdActivities = new LinkedList<>();

        /**
         * Static and set on each resume; nothing here clears it, so it holds the last resumed
         * activity even after that activity is paused or destroyed.
         */
        public static Activity currentActivity;

        public ActivityTracker() {
        }

        public static Activity getCurrentActivity() {
            return currentActivity;
        }

        /**
         * Calls finish on every created activity and then empties the list, so the list is empty
         * even before those activities are destroyed.
         */
        public void finishCreatedActivities() {
            if (!EmptyChecks.isCollectionEmpty(createdActivities)) {
                for (Activity activity : createdActivities) {
                    activity.finish();
                }
                createdActivities.clear();
            }
        }

        /**
         * Returns the activity that has been started the longest, or null when none is started;
         * for example, if A starts and then B, this returns A until A stops.
         */
        public Activity getFirstStartedActivity() {
            if (!EmptyChecks.isCollectionEmpty(startedActivities))
                return startedActivities.get(0);
            else
                return null;
        }

        /**
         * Returns the newest created activity that is not yet destroyed; if A and then B are
         * created and B is destroyed, this returns A.
         */
        public Activity getLastCreatedActivity() {
            if (!EmptyChecks.isCollectionEmpty(createdActivities))
                return createdActivities.get(createdActivities.size() - 1);
            else
                return null;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            createdActivities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removing first means the logs below show the list and the lookups as they stand
            // after this destroy.
            createdActivities.remove(activity);
            for (Activity activity1 : createdActivities) {
                LogLite.info("MyApplication", "onActivityChanged is activity222 : " + activity1);
            }
            LogLite.info("MyApplication", "onActivityChanged is activity333 : " + getFirstStartedActivity());
            LogLite.info("MyApplication", "onActivityChanged is activity444 : " + getLastCreatedActivity());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities.add(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Stopped activities leave startedActivities, so getFirstStartedActivity only sees
            // activities that are between start and stop.
            startedActivities.remove(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }
    }
}
