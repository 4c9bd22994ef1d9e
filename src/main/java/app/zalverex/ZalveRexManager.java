/*
 * Keeps the app's downloadable HTML bundle and its named patch bundles up to date. Each check asks
 * the server for version info and caches a zip in the download directory, named either by the MD5
 * of its URL or by the patch name. When the zip is valid it is unzipped into the config or patch
 * directory, and the stored callback is told the outcome. Requests are made on the RxJava io
 * scheduler and their results are handled on the Android main thread. Because the class is a
 * single shared instance with one HTML callback and one patch callback, each new check replaces
 * the listener that earlier checks report to.
 */
package app.zalverex;

import android.content.Context;

import com.calradex.android.speakout.listener.DownloadProgressListener;
import com.calradex.android.speakout.model.BaseEntity;
import com.calradex.android.speakout.model.FileMd5ListRes;
import com.calradex.android.speakout.model.HtmlVersionInfoEntity;
import com.calradex.android.speakout.model.HtmlVersionInfoRes;
import com.calradex.android.speakout.model.HttpResult;
import com.calradex.android.speakout.model.PatchInfo;
import com.calradex.android.speakout.model.navigationbar.BottomInfo;
import com.calradex.android.speakout.model.navigationbar.MenuInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

import api.AppService;
import api.HttpManager;
import api.RequestParams;
import app.AppContext;
import app.util.ApiConfig;
import app.util.CacheKeyUtils;
import app.util.ClientUtil;
import app.util.CommonPrefs;
import app.util.DeviceIdUtil;
import app.util.FileUtil;
import app.util.JsonParser;
import app.util.LogUtil;
import app.util.MD5Util;

/**
 * Process-wide singleton. Its only state is the two callback fields, which stay set after a check
 * finishes, so later unzip results still reach the last registered listener.
 */
public class ZalveRexManager {
    /**
     * Created lazily on the first getInstance call and never cleared.
     */
    private static ZalveRexManager instance;

    /**
     * Set only by checkHtmlVersionOnly and read by notifyHtmlFail and unZipHtmlFile;
     * checkHtmlZipUpdate never touches it.
     */
    private UpdateCallback htmlCallback;

    /**
     * Set only by checkLatestHtmlVersion. Results for every patch name go here, whichever patch
     * started the download or unzip.
     */
    private UpdateCallback patchCallback;

    /**
     * Outcome listener: onSuccess follows a completed unzip, and onFail follows a network,
     * checksum, directory, version-info or unzip failure.
     */
    public interface UpdateCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * Synchronized so that two threads calling it for the first time cannot each build their own
     * instance and split the callback state.
     */
    public synchronized static ZalveRexManager getInstance() {
        if (instance == null) {
            instance = new ZalveRexManager();
        }
        return instance;
    }

    private ZalveRexManager() {

    }

    /**
     * The null check lets callers start a check without registering a listener; failures are then
     * silent apart from the log.
     */
    private void notifyHtmlFail() {
        if (htmlCallback != null) {
            htmlCallback.onFail();
        }
    }

    private void notifyPatchSuccess() {
        if (patchCallback != null) {
            patchCallback.onSuccess();
        }
    }

    private void notifyPatchFail() {
        if (patchCallback != null) {
            patchCallback.onFail();
        }
    }

    /**
     * Returns the htmlVersion from config.json. It reads the unzipped config directory when
     * ClientUtil.isUnzipExist() says one exists, and otherwise uses the asset path string as the
     * directory. It returns 0 when the file is missing or parses to null, so the request carries
     * the lowest version.
     */
    private int getLocalHtmlVersion() {
        String configDir = "";
        if (ClientUtil.isUnzipExist()) {
            configDir = AppContext.getPaths().getConfigDir().getAbsolutePath();
        } else {
            configDir = "file:///android_asset";
        }
        File f = new File(configDir, "config.json");
        if (f.exists()) {
            String configData = null;
            try {
                configData = FileUtil.readFileToString(f);
            } catch (IOException e) {
                // If reading fails, configData stays null and is still handed to the JSON parser;
                // only a non-null BottomInfo with tabs yields a version.
                e.printStackTrace();
            }
            BottomInfo info = JsonParser.fromJson(configData, BottomInfo.class);
            if (info != null) {
                List<MenuInfo> tabs = info.tabs;
                // The version counts only when tabs is non-empty. For example, a config with
                // htmlVersion 12 but an empty tabs list makes this method return 0.
                if (tabs != null && tabs.size() > 0) {
                    return info.htmlVersion;
                }
            }
        }
        return 0;
    }

    /**
     * Reads the installed version of one patch from patchDir/patchName/config.json. It returns 0
     * when the file is absent, so any server version above 0 counts as newer.
     */
    private int getPatchHtmlVersion(String patchName) {
        String configDir = AppContext.getPaths().getPatchDir().getAbsolutePath() + File.separator + patchName;
        File f = new File(configDir, "config.json");
        if (f.exists()) {
            String configData = null;
            try {
                configData = FileUtil.readFileToString(f);
            } catch (IOException e) {
                e.printStackTrace();
            }
            PatchInfo patchInfo = JsonParser.fromJson(configData, PatchInfo.class);
            return patchInfo.htmlVersion;
        }
        return 0;
    }


    /**
     * Fetches the per-file MD5 list for the HTML version held by DataManager. A non-empty list is
     * stored there and handed to FileUtil.monitorFileChanges. An empty, unsuccessful or failed
     * response leaves the earlier list as it was, and errors are only logged.
     */
    public void fetchFileMd5List() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("appId", "speakout");
        requestParams.put("versionCode", DataManager.getInstance().getHtmlVersionCode());
        AppService service = HttpManager.getInstance().createService(AppService.class);
        // subscribeOn(io) moves the request off the caller's thread, and observeOn(mainThread)
        // runs onResponse and onError on the UI thread.
        service.getFileMd5List(ApiConfig.fileMd5ListUrl + requestParams.buildQuery())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResult<FileMd5ListRes>() {
                    @Override
                    public void onResponse(FileMd5ListRes fileMd5ListRes) {
                        if (fileMd5ListRes != null) {
                            if (fileMd5ListRes.isSuccess()) {
                                if (fileMd5ListRes.data != null) {
                                    if (fileMd5ListRes.data.list != null && fileMd5ListRes.data.list.size() > 0) {
                                        DataManager.getInstance().setFileMd5List(fileMd5ListRes.data.list);
                                        LogUtil.debug("RequestManager", "getFileMd5List fileMd5ListRes.data.list : " + fileMd5ListRes.data.list.toString());
                                        FileUtil.monitorFileChanges(fileMd5ListRes.data.list);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        LogUtil.debug("RequestManager", "getFileMd5List e : " + throwable);
                    }

                });
    }

    /**
     * Background pre-fetch with no callback. It sends the local config version and downloads the
     * server's zip only when it is newer than the version saved in CommonPrefs. It never unzips;
     * checkHtmlVersionOnly later installs the cached file once its MD5 matches the checksum.
     */
    public void checkHtmlZipUpdate() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("appId", "speakout");
        requestParams.put("htmlVersion", getLocalHtmlVersion());
        AppService service = HttpManager.getInstance().createService(AppService.class);
        service.getHtmlVersionInfo(ApiConfig.latestHtmlVersionUrl + requestParams.buildQuery())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResult<HtmlVersionInfoRes>() {
                    @Override
                    public void onResponse(HtmlVersionInfoRes htmlVersionInfoRes) {
                        if (htmlVersionInfoRes != null) {
                            LogUtil.debug("RequestManager", "getHtmlZipInfo getHtmlZipInfo : " + htmlVersionInfoRes.toString());
                        } else {
                            return;
                        }

                        if (htmlVersionInfoRes.isSuccess()) {
                            HtmlVersionInfoEntity versionInfoEntity = htmlVersionInfoRes.data;
                            if (versionInfoEntity != null) {
                                int htmlVersion = versionInfoEntity.versionCode;
                                // Compares against the version that unZipHtmlFile wrote to
                                // CommonPrefs, not the config.json version sent in the request.
                                // For example, server 15 with stored 14 leads to a download, while
                                // stored 15 does nothing.
                                if (htmlVersion > CommonPrefs.getInstance().readVersionCode()) {
                                    String downUrl = versionInfoEntity.downUrl;
                                    File mDownloadDir = AppContext.getPaths().getDownloadDir();
                                    try {
                                        // Naming the cache file by the MD5 of the URL makes the
                                        // same URL map to the same file, which
                                        // checkHtmlVersionOnly finds by hashing the same downUrl.
                                        String fileName = MD5Util.md5(downUrl);
                                        try {
                                            // A failed mkdirs aborts the update. An exception
                                            // thrown here is only logged, and the code goes on to
                                            // build the file path.
                                            if (!mDownloadDir.exists()) {
                                                if (!mDownloadDir.mkdirs()) {
                                                    LogUtil.error("RequestManager", "Can't create log dir " + mDownloadDir);
                                                    return;
                                                }
                                            }
                                        } catch (Exception e) {
                                            LogUtil.error("RequestManager", "Set mDownloadDir dir error" + e);
                                        }
                                        File mResFile = new File(mDownloadDir, fileName + ".zip");
                                        // A missing file is downloaded. An existing file is
                                        // downloaded again only when its MD5 differs from the
                                        // server checksum; a matching file is left alone for
                                        // checkHtmlVersionOnly to install.
                                        if (!mResFile.exists()) {
                                            downloadHtmlZip(downUrl, mResFile, htmlVersion);
                                        } else {
                                            String fileMd5Str = CacheKeyUtils.fileMd5(mResFile);
                                            LogUtil.debug("RequestManager", "getLatestHtmlVersion fileMd5Str : " + fileMd5Str);
                                            LogUtil.debug("RequestManager", "getLatestHtmlVersion entity.checksum : " + versionInfoEntity.checksum);
                                            if (!fileMd5Str.equals(versionInfoEntity.checksum)) {
                                                // The stale file is removed first so the new
                                                // download writes to the same path.
                                                boolean deleteResult = FileUtil.deleteFile(mResFile.getAbsolutePath());
                                                LogUtil.debug("RequestManager", "getLatestHtmlVersion deleteResult : " + deleteResult);
                                                downloadHtmlZip(downUrl, mResFile, htmlVersion);
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogUtil.debug("RequestManager", "Set mDownloadDir dir error" + e);
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        LogUtil.debug("RequestManager", "getLatestHtmlVersion e : " + throwable);
                    }
                });
    }

    /**
     * Reports the push token with the session, the platform "android", the device id and the app
     * id. The request is built on a new thread, subscribed on io, and only logged on the main
     * thread; nothing is retried or returned to the caller.
     */
    public void sendTokenToServer(final Context context, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppService appService = HttpManager.getInstance().createService(AppService.class);
                appService.reportDeviceInfo(ApiConfig.submitOpenidUrl, token, CommonPrefs.getInstance().getSession(), "android", DeviceIdUtil.getDeviceId(context), "speakout")
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new HttpResult<BaseEntity>() {
                            @Override
                            public void onResponse(BaseEntity baseEntity) {
                                LogUtil.debug("RequestManager", "sendTokenToServer successListener response : " + baseEntity);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                LogUtil.debug("RequestManager", "sendTokenToServer errorListener response : " + throwable);
                            }
                        });

            }
        }).start();
    }

    /**
     * Foreground install step. It stores the callback, asks the server for the latest HTML info
     * and looks for the cached zip named by the MD5 of downUrl. It downloads nothing and does not
     * compare versions: a cached zip whose MD5 matches the checksum is unzipped, and every other
     * path ends in onFail.
     */
    public void checkHtmlVersionOnly(final UpdateCallback callback) {
        htmlCallback = callback;
        RequestParams requestParams = new RequestParams();
        requestParams.put("appId", "speakout");
        requestParams.put("htmlVersion", getLocalHtmlVersion());
        AppService service = HttpManager.getInstance().createService(AppService.class);
        service.getHtmlVersionInfo(ApiConfig.latestHtmlVersionUrl + requestParams.buildQuery())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResult<HtmlVersionInfoRes>() {
                    @Override
                    public void onResponse(HtmlVersionInfoRes htmlVersionInfoRes) {
                        if (htmlVersionInfoRes != null) {
                            LogUtil.debug("RequestManager", "getHtmlZipInfoOnly htmlVersionInfoRes : " + htmlVersionInfoRes.toString());
                        } else {
                            // A null response counts as failure here, unlike checkHtmlZipUpdate,
                            // which just returns.
                            notifyHtmlFail();
                            return;
                        }

                        if (htmlVersionInfoRes.isSuccess()) {
                            HtmlVersionInfoEntity versionInfoEntity = htmlVersionInfoRes.data;
                            if (versionInfoEntity != null) {
                                String downUrl = versionInfoEntity.downUrl;
                                File mDownloadDir = AppContext.getPaths().getDownloadDir();
                                try {
                                    String fileName = MD5Util.md5(downUrl);
                                    try {
                                        if (!mDownloadDir.exists()) {
                                            if (!mDownloadDir.mkdirs()) {
                                                LogUtil.error("RequestManager", "Can't create log dir " + mDownloadDir);
                                                // A failed mkdirs reports failure and stops. An
                                                // exception from the directory check is only logged
                                                // and the flow continues.
                                                notifyHtmlFail();
                                                return;
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogUtil.error("RequestManager", "Set mDownloadDir dir error" + e);
                                    }
                                    File mResFile = new File(mDownloadDir, fileName + ".zip");
                                    // With no cached file, the flow fails right away; installing
                                    // depends on an earlier checkHtmlZipUpdate having downloaded
                                    // it.
                                    if (mResFile.exists()) {
                                        String fileMd5Str = CacheKeyUtils.fileMd5(mResFile);
                                        LogUtil.debug("RequestManager", "getLatestHtmlVersion fileMd5Str : " + fileMd5Str);
                                        LogUtil.debug("RequestManager", "getLatestHtmlVersion entity.checksum : " + versionInfoEntity.checksum);
                                        // A mismatched file is deleted, so the next
                                        // checkHtmlZipUpdate sees it missing and downloads it
                                        // again; this call still reports failure.
                                        if (!fileMd5Str.equals(versionInfoEntity.checksum)) {
                                            boolean deleteResult = FileUtil.deleteFile(mResFile.getAbsolutePath());
                                            LogUtil.debug("RequestManager", "getLatestHtmlVersion deleteResult : " + deleteResult);
                                            notifyHtmlFail();
                                        } else {
                                            // Concatenating with an empty string turns the File
                                            // into its path string for the unzip target.
                                            String configPath = AppContext.getPaths().getConfigDir() + "";
                                            File configJson = new File(configPath, "config.json");
                                            LogUtil.debug("RequestManager", "getLatestHtmlVersion configJson : " + configJson.getAbsolutePath());
                                            // Success is not reported here; unZipHtmlFile calls
                                            // onSuccess or onFail once extraction and the version
                                            // write finish.
                                            unZipHtmlFile(mResFile, configPath, versionInfoEntity.versionCode);
                                        }
                                    } else {
                                        notifyHtmlFail();
                                    }
                                } catch (Exception e) {
                                    LogUtil.debug("RequestManager", "getLatestHtmlVersion E : " + e);
                                    notifyHtmlFail();
                                }

                            } else {
                                notifyHtmlFail();
                            }

                        } else {
                            notifyHtmlFail();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        LogUtil.debug("RequestManager", "getLatestHtmlVersion e : " + throwable);
                        notifyHtmlFail();
                    }
                });
    }

    /**
     * Checks the server for a newer version of patchName, sending the patch name as appId along
     * with the installed version. notify decides whether failures and the unzip after download go
     * to patchCallback. With false, a newer zip is only saved as downloadDir/patchName.zip and is
     * installed by the next checkLatestHtmlVersion.
     */
    public void requestPatchInfo(final String patchName, final boolean notify) {
        int localVersion = getPatchHtmlVersion(patchName);
        RequestParams requestParams = new RequestParams();
        requestParams.put("appId", patchName);
        requestParams.put("htmlVersion", localVersion);
        AppService service = HttpManager.getInstance().createService(AppService.class);
        service.getHtmlVersionInfo(ApiConfig.latestHtmlVersionUrl + requestParams.buildQuery())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResult<HtmlVersionInfoRes>() {
                    @Override
                    public void onResponse(HtmlVersionInfoRes htmlVersionInfoRes) {
                        if (htmlVersionInfoRes != null) {
                            LogUtil.debug("RequestManager", "getPatchHtmlZipInfo htmlVersionInfoRes : " + htmlVersionInfoRes.toString());
                        } else {
                            if (notify) {
                                notifyPatchFail();
                            }
                            return;
                        }

                        if (htmlVersionInfoRes.isSuccess()) {
                            HtmlVersionInfoEntity versionInfoEntity = htmlVersionInfoRes.data;
                            if (versionInfoEntity != null) {
                                // The installed version is read again when the response arrives,
                                // so the comparison uses the version present at that moment rather
                                // than the one sent in the request.
                                int localVersion = getPatchHtmlVersion(patchName);
                                String downUrl = versionInfoEntity.downUrl;
                                File mDownloadDir = AppContext.getPaths().getDownloadDir();
                                try {
                                    if (!mDownloadDir.exists()) {
                                        if (!mDownloadDir.mkdirs()) {
                                            LogUtil.error("RequestManager", "Can't create log dir " + mDownloadDir);
                                            if (notify) {
                                                notifyPatchFail();
                                            }
                                            return;
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtil.error("RequestManager", "Set mDownloadDir dir error" + e);
                                }
                                // A fixed name per patch means each new download replaces the
                                // last, and checkLatestHtmlVersion finds a pending zip by this
                                // same name.
                                File mResFile = new File(mDownloadDir, patchName + ".zip");
                                // Only a strictly newer server version is downloaded. An equal or
                                // older one fires no callback even when notify is true; for
                                // example, local 3 with server 3 stays silent, while server 4
                                // downloads.
                                if (localVersion < versionInfoEntity.versionCode) {
                                    downloadPatchZip(downUrl, mResFile, patchName, notify);
                                }

                            } else {
                                if (notify) {
                                    notifyPatchFail();
                                }
                            }

                        } else {
                            if (notify) {
                                notifyPatchFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        LogUtil.debug("RequestManager", "getLatestHtmlVersion e : " + throwable);
                        if (notify) {
                            notifyPatchFail();
                        }
                    }
                });
    }

    /**
     * Entry point for a patch, with three cases. If a pending zip exists, it is unzipped now,
     * which reports to the callback, and the server is checked silently. If only the installed
     * folder exists, success is reported at once and the server is checked silently. With neither,
     * the check runs with notify so the callback waits for the download and unzip.
     */
    public void checkLatestHtmlVersion(final String patchName, final UpdateCallback callback) {
        patchCallback = callback;
        File mDownloadDir = AppContext.getPaths().getDownloadDir();
        try {
            // A failed mkdirs reports failure and stops. An exception thrown here is only logged
            // before the zip and folder checks.
            try {
                if (!mDownloadDir.exists()) {
                    if (!mDownloadDir.mkdirs()) {
                        LogUtil.error("RequestManager", "Can't create log dir " + mDownloadDir);
                        notifyPatchFail();
                        return;
                    }
                }
            } catch (Exception e) {
                LogUtil.error("RequestManager", "Set mDownloadDir dir error" + e);
            }
            File mResFile = new File(mDownloadDir, patchName + ".zip");
            String patchDir = AppContext.getPaths().getPatchDir() + File.separator + patchName;
            File patchFolder = new File(patchDir);
            if (mResFile.exists()) {
                unZipPatchFile(mResFile, patchDir);
                requestPatchInfo(patchName, false);
            } else if (patchFolder.exists()) {
                requestPatchInfo(patchName, false);
                // Success is reported without waiting for the silent server check, so the caller
                // goes on with the installed copy while a newer zip may download in the
                // background.
                notifyPatchSuccess();
            } else {
                requestPatchInfo(patchName, true);
            }
        } catch (Exception e) {
            LogUtil.debug("RequestManager", "getLatestHtmlVersion E : " + e);
            notifyPatchFail();
        }
    }

    /**
     * Saves the zip to mResFile through HttpManager.downloadText, ignoring progress and only
     * logging the result. The htmlVersion argument is not used; the version is written only when
     * checkHtmlVersionOnly installs the file.
     */
    private void downloadHtmlZip(String downUrl, final File mResFile, final int htmlVersion) {
        DownloadProgressListener mDownloadListener = new DownloadProgressListener() {
            @Override
            public void update(long downLoadedBytes, long totalBytes, boolean done) {
            }
        };
        HttpManager.getInstance().downloadText(downUrl, mResFile.getAbsolutePath(), mDownloadListener, new HttpResult<String>() {
            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                LogUtil.debug("RequestManager", "downLoadHtmlZip  onError : " + ex);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                LogUtil.debug("RequestManager", "downLoadHtmlZip  onComplete ");
            }

            @Override
            public void onResponse(String o) {

            }
        });
    }

    /**
     * Downloads a patch zip to mResFile. With notify, onError reports failure and onComplete
     * unzips straight into the patch directory, which reports the outcome. Without notify, both
     * outcomes are only logged and the zip waits for the next checkLatestHtmlVersion.
     */
    private void downloadPatchZip(String downUrl, final File mResFile, final String patchName, final boolean notify) {
        DownloadProgressListener mDownloadListener = new DownloadProgressListener() {
            @Override
            public void update(long downLoadedBytes, long totalBytes, boolean done) {
            }
        };
        HttpManager.getInstance().downloadText(downUrl, mResFile.getAbsolutePath(), mDownloadListener, new HttpResult<String>() {
            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                LogUtil.debug("RequestManager", "downLoadPatchZip  onError : " + ex);
                if (notify) {
                    notifyPatchFail();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                LogUtil.debug("RequestManager", "downLoadPatchZip  onComplete ");
                if (notify) {
                    try {
                        String patchDir = AppContext.getPaths().getPatchDir() + File.separator + patchName;
                        unZipPatchFile(mResFile, patchDir);
                    } catch (Exception e) {
                        // An exception while unzipping here is only logged; errors inside
                        // unZipPatchFile itself already report to the callback.
                        LogUtil.debug("RequestManager", "downLoadPatchZip  onComplete files e " + e);
                    }
                }
            }

            @Override
            public void onResponse(String o) {

            }
        });
    }

    /**
     * Installs an HTML zip in stages. It extracts into a temp directory named with the current
     * time in milliseconds, and only when that gives at least one file does it clear outPath, copy
     * the temp tree in, delete the temp tree, save the version, delete the zip and call onSuccess.
     * If extraction gives no files or throws IOException, it reports failure and leaves outPath
     * and the zip as they were.
     */
    private void unZipHtmlFile(final File source, String outPath, final int htmlVersion) {
        LogUtil.debug("RequestManager", "unZipFile files -->" + source.getAbsolutePath() + " to:" + outPath);
        try {
            // unzip into a fresh temp dir first, then move the result into outPath
            String tempFilePath = AppContext.getPaths().getTempDir() + File.separator + System.currentTimeMillis();
            File tempDir = new File(tempFilePath);
            try {
                // A failed mkdirs reports failure and stops. An exception from the directory check
                // is only logged, and extraction is still tried.
                if (!tempDir.exists()) {
                    if (!tempDir.mkdirs()) {
                        LogUtil.error("RequestManager", "Can't create log dir " + tempDir);
                        notifyHtmlFail();
                        return;
                    }
                }
            } catch (Exception e) {
                LogUtil.error("RequestManager", "Set  dir error" + e);
            }
            File[] files = FileUtil.unzipFiles(source, tempFilePath, null);
            if (files != null && files.length > 0) {
                // Clears outPath before the copy, passing the app base directory as the path to
                // keep, so the new bundle does not mix with files left from the old one.
                FileUtil.deletePathExcept(outPath, AppContext.getPaths().getBaseDir().getAbsolutePath());
                FileUtil.copyFolder(tempFilePath, outPath);
                FileUtil.deletePath(tempFilePath);

                LogUtil.debug("RequestManager", "downLoadHtmlZip unZipFile onComplete files " + files.length);
                // The version is saved only after the copy finishes, so checkHtmlZipUpdate keeps
                // treating this version as new until an install has completed.
                CommonPrefs.getInstance().writeVersionCode(htmlVersion);
                // The zip is deleted only after a successful install, so a failed install leaves
                // it cached for checkHtmlVersionOnly to retry.
                source.delete();
                if (htmlCallback != null) {
                    htmlCallback.onSuccess();
                }
            } else {
                notifyHtmlFail();
                LogUtil.debug("RequestManager", "downLoadHtmlZip unZipFile onFail files = null or size = 0 ");
            }
        } catch (IOException e) {
            LogUtil.debug("RequestManager", "downLoadHtmlZip  onComplete files e " + e);
            notifyHtmlFail();
        }
    }

    /**
     * Extracts a patch zip straight into outPath. An existing folder is first cleared except for
     * its epub subfolder, so that content survives updates. Success deletes the zip and calls
     * onSuccess. No files or an IOException reports failure and keeps the zip, so the next
     * checkLatestHtmlVersion tries again.
     */
    private void unZipPatchFile(final File source, String outPath) {
        LogUtil.debug("RequestManager", "unZipPatchFile files -->");
        try {
            File outDir = new File(outPath);
            try {
                if (!outDir.exists()) {
                    // A failed mkdirs reports failure and stops. An exception during the existence
                    // check or the clearing is only logged, and extraction is still tried.
                    if (!outDir.mkdirs()) {
                        LogUtil.error("RequestManager", "Can't create log dir " + outDir);
                        notifyPatchFail();
                        return;
                    }
                } else {
                    FileUtil.deletePathExcept(outPath, outPath + File.separator + "epub");
                }
            } catch (Exception e) {
                LogUtil.error("RequestManager", "Set log dir error" + e);
            }
            File[] files = FileUtil.unzipFiles(source, outPath, null);
            if (files != null && files.length > 0) {
                LogUtil.debug("RequestManager", "unZipPatchFile onComplete files " + files.length);
                // Deleting the zip after success means checkLatestHtmlVersion then takes the
                // installed-folder case instead of unzipping again.
                source.delete();
                notifyPatchSuccess();
            } else {
                notifyPatchFail();
                LogUtil.debug("RequestManager", "unZipPatchFile onFail files = null or size = 0 ");
            }
        } catch (IOException e) {
            LogUtil.debug("RequestManager", "unZipPatchFile onComplete files e " + e);
            notifyPatchFail();
        }
    }
}
