/*
 * Checks a server for a newer app build, prompts the user at most once per day, and on consent
 * downloads the package and opens the system installer. A check runs on a worker thread that may
 * first post a progress dialog. requestLatestVersion then skips when today's shown flag is set;
 * otherwise it sends a request whose main-thread callback compares version codes and the
 * per-version cancel time before showing UpgradeDialog. Accepting starts ApkDownloadTask, whose
 * progress updates drive showDownloadNotification and whose completion launches the installer.
 * State lives in static fields and in CommonPrefs keys for the daily flag and for each version's
 * cancel time.
 */
package app.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.calradex.android.speakout.model.HttpResult;
import com.calradex.android.speakout.model.VersionInfoEntity;
import com.calradex.android.speakout.model.VersionInfoRes;
import com.calradex.android.speakout.view.UpgradeDialog;
import com.calradex.android.speakout.R;

import api.AppService;
import api.HttpManager;
import api.RequestParams;
import app.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * app 更新处理类
 */
public class AppUpgrader {

    private static final String TAG = "c0";

    /**
     * Created once, on Android O and later, the first time a download notification is built. The
     * builder's channel id "default1" must match it.
     */
    private static NotificationChannel channel;

    // The progress dialog of a check that shows one; dismissed when that check ends
    private static ProgressDialog progressDialog;

    /**
     * Writes the flag under today's key only, so tomorrow's key starts unset and checks resume.
     */
    static void markUpgradeShown(boolean isShown) {
        saveUpgradeShown(isShown);
    }

    /**
     * 检查 App 升级
     *
     * @param activity Activity
     */
    public static void checkUpgrade(final Activity activity) {
        checkUpgradeWithProgress(activity, false);
    }


    /**
     * 检查 App 升级
     *
     * @param activity     Activity
     * @param showProgress true 时显示检查更新的进度框
     */
    public static void checkUpgradeWithProgress(final Activity activity, final boolean showProgress) {
        // The check runs off the UI thread. The dialog is posted with runOnUiThread before the
        // request starts, so it is queued ahead of any dismissal that comes from the response
        // callbacks.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (showProgress) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //查找更新
                                progressDialog = ProgressDialog.show(activity, null, "正在检查更新，请稍候...", true, true);
                            }
                        });
                    }
                    requestLatestVersion(activity);
                } catch (Exception e) {
                    // Failures are only logged; nothing is reported to the user.
                    Log.d(TAG, " " + e.getMessage());
                }
            }
        }.start();
    }


    /**
     * True once markUpgradeShown(true) ran today, because the key embeds the formatted current
     * date; a new day gives a new, unset key.
     */
    private static boolean isUpgradeShownToday() {
        String key = getUpgradeDateKey();
        return CommonPrefs.getInstance().getBoolean(key, false);
    }

    /**
     * Posts to the UI thread, so it works from the worker thread or the main thread. The static
     * field is cleared either way, so a later check starts without a stale dialog.
     */
    private static void dismissProgress(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A destroyed activity's window is gone, and dismissing its dialog would throw
                if (progressDialog != null && !activity.isDestroyed()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        });
    }

    /**
     * Returns 0 when the user never cancelled the prompt for this versionCode; otherwise the
     * stored System.currentTimeMillis() time of the last cancel.
     */
    private static long getClickCancelTime(int versionCode) {
        String key = "click_cancel_time_" + versionCode;
        return CommonPrefs.getInstance().getLong(key, 0);
    }

    /**
     * 请求最新版本
     */
    private static void requestLatestVersion(final Activity activity) {
        // Checked before any network call, so once the prompt has shown today, later checks make
        // no request and only dismiss the dialog.
        if (isUpgradeShownToday()) {
            dismissProgress(activity);
            return;
        }

        RequestParams params = new RequestParams();
        params.put("appId", "YOUR_APP_ID");
        // Network work runs on the io scheduler and the callbacks run on the main thread, so
        // onResponse and onError may touch views.
        HttpManager.getInstance().createService(AppService.class).getVersionInfo(ApiConfig.latestVersionUrl + params.build())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new HttpResult<VersionInfoRes>() {
            @Override
            public void onResponse(VersionInfoRes versionInfoRes) {
                // Dismissed before the response is examined, so the dialog closes whether or not
                // an update is offered.
                dismissProgress(activity);
                if (versionInfoRes != null) {
                    LogUtil.info(TAG, "getLatestVersion launchImageEntityRes : " + versionInfoRes.toString());
                    if (versionInfoRes.isSuccess()) {
                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        int currentVerCode = packageInfo.versionCode;
                        final VersionInfoEntity data = versionInfoRes.data;
                        // Only a strictly greater server versionCode counts. An equal or lower
                        // code, or a missing data object, ends the check silently.
                        if (data != null && data.versionCode > currentVerCode) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Shows when no cancel was stored or the last cancel is more
                                    // than seven days old; for example, a cancel eight days ago
                                    // passes and one six days ago does not.
                                    if (getClickCancelTime(data.versionCode) == 0 || System.currentTimeMillis() - getClickCancelTime(data.versionCode) > DateUtils.WEEK_IN_MILLIS) {
                                        // Saved before the dialog appears, so today counts as
                                        // shown even if the user ignores the dialog.
                                        markUpgradeShown(true);
                                        showUpgradePrompt(activity, data);
                                    }
                                }
                            });

                        }
                    }
                } else {
                    LogUtil.info(TAG, "getLatestVersion getLatestVersion null");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissProgress(activity);
                LogUtil.info(TAG, "getLatestVersion e : " + e);
            }
        });

    }

    private static void showUpgradePrompt(Activity activity, VersionInfoEntity data) {
        showUpgradeDialog(activity, data, true);
    }

    /**
     * 显示是否更新dialog
     */
    private static void showUpgradeDialog(final Activity activity, final VersionInfoEntity entity, final boolean isShow) {
        // A finishing activity cannot host a new dialog. The only caller, showUpgradePrompt,
        // passes true for isShow.
        if (activity.isFinishing() || !isShow || entity == null) {
            return;
        }
        new UpgradeDialog(activity).showDialogView(entity.updateDescription, new UpgradeDialog.OnClickListener() {
            @Override
            public void onYes(DialogInterface dialogInterface) {
                ToastUtils.showShortToast("開始下載...");
                // The task keeps the activity captured here and uses it for notifications, the
                // installer intent and error toasts.
                new ApkDownloadTask(activity, entity).execute();
            }

            @Override
            public void onNo(DialogInterface dialogInterface) {
                // The prompt shows only with no cancel or one over seven days old, so each cancel
                // starts another seven days.
                saveClickCancelTime(System.currentTimeMillis(), entity.versionCode);
            }
        });
    }

    /**
     * Keyed per versionCode, so cancelling one release does not delay the prompt for a newer one.
     */
    private static void saveClickCancelTime(long currentTimeMillis, int versionCode) {
        String key = "click_cancel_time_" + versionCode;
        CommonPrefs.getInstance().putLong(key, currentTimeMillis);
    }


    /**
     * One key per calendar day, as formatted by ClientUtil.formatDate; keys from earlier days stay
     * in the preferences.
     */
    private static String getUpgradeDateKey() {
        return "show_upgrade_today_" + ClientUtil.formatDate(System.currentTimeMillis());
    }

    private static void saveUpgradeShown(boolean isShown) {
        String upgradeDateKey = getUpgradeDateKey();
        CommonPrefs.getInstance().putBoolean(upgradeDateKey, isShown);
    }

    /**
     * Called at each notified progress step. Posting under the fixed id 2567 replaces the previous
     * notification instead of adding a new one.
     */
    public static void showDownloadNotification(Context context, int progress, File apkFile) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default1");
        notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
        String contentText;
        // Only the 100 percent notification carries a tap action, which opens the downloaded file
        // with the package-archive MIME type.
        if (progress == 100) {
            contentText = "点击安装";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(
                        FileProvider.getUriForFile(context, "com.calradex.android.speakout.fileProvider", apkFile)
                        , "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile)
                        , "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // FLAG_IMMUTABLE is required for PendingIntents when targeting Android S and later.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(pendingIntent);
        } else {
            contentText = "下载中...\u00A0" + progress + " %";
        }
        if (channel == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel("default1", "default1", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        notificationBuilder.setContentText(contentText);
        notificationBuilder.setSmallIcon(R.mipmap.icon_small_logo);
        notificationBuilder.setLargeIcon(largeIcon);
        Notification notification = notificationBuilder.build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.when = System.currentTimeMillis();
        manager.notify(2567, notification);
    }

    /**
     * Downloads the package at entity.downUrl in doInBackground and reports each read's byte count
     * through publishProgress. On success, onPostExecute starts the installer. The execute()
     * arguments are ignored; the URL comes from the constructor.
     */
    static class ApkDownloadTask extends AsyncTask<String, Integer, Boolean> {

        private String downloadUrl;
        // 总共大小
        int bytesDownloaded = 0;
        /**
         * Set from the response's Content-Length; HttpURLConnection gives -1 when the server omits
         * it.
         */
        int totalBytes = 0;
        // 进度
        int progressPercent = 0;
        /**
         * Percent last posted as a notification; it throttles updates to steps of at least 3
         * points.
         */
        int lastNotifiedProgress = 0;

        private File apkFile;
        private Activity activity;

        public ApkDownloadTask(Activity activity, VersionInfoEntity entity) {
            this.activity = activity;
            downloadUrl = entity.downUrl;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Called only after an HTTP 200, so a failed request leaves an earlier package file in
         * place. apkFile gets a fixed name in the app download directory, and any previous copy is
         * deleted.
         */
        private void prepareApkFile(Activity context) {
            try {
                File appDir = AppContext.getInstance().getDownloadDir();
                apkFile = new File(appDir, "now_book.apk");
                Log.d(TAG, "file : " + apkFile.getAbsolutePath());
                if (apkFile.exists()) {
                    apkFile.delete();
                    Log.i(TAG, "file is deleted");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            InputStream inputStream = null;
            HttpURLConnection conn = null;
            FileOutputStream fos = null;
            try {
                Log.d(TAG, "start download apk");
                URL url = new URL(downloadUrl);
                conn = (HttpURLConnection) url.openConnection();
                // Connecting and each read give up after 5 seconds; a timeout throws, and the task
                // returns false.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestMethod("GET");
                conn.connect();
                ByteArrayOutputStream bos;
                byte[] byteArr;
                int responseCode = conn.getResponseCode();
                // Only 200 counts as success; any other code skips the body and reports failure to
                // onPostExecute.
                result = (responseCode == HttpURLConnection.HTTP_OK);
                if (result) {
                    totalBytes = conn.getContentLength();
                    prepareApkFile(activity);
                    inputStream = conn.getInputStream();
                    bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    // The body is collected in memory in 1 KB reads and written to the file in one
                    // call after the stream ends, so the file is created only after the whole body
                    // has arrived.
                    while (true) {
                        int count = inputStream.read(buf);
                        publishProgress(count);
                        if (count == -1) {
                            break;
                        }
                        bos.write(buf, 0, count);
                    }
                    bos.close();
                    inputStream.close();
                    byteArr = bos.toByteArray();
                    fos = new FileOutputStream(apkFile);
                    fos.write(byteArr);
                    fos.close();

                }
                Log.d(TAG, "start download success");
            } catch (Exception e) {
                result = false;
                bytesDownloaded = -1;
            } finally {
                // Releases the streams after an exception skipped the closes above; the connection
                // is disconnected in every case.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // On success the same installer intent as the finished notification is sent at once.
            // If the activity cannot start it, the user sees the failure toast.
            if (result) {
                // do install
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(
                                FileProvider.getUriForFile(activity, "com.calradex.android.speakout.fileProvider", apkFile)
                                , "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(apkFile)
                                , "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... val) {
            // val[0] is the byte count of one read, added to the running total.
            bytesDownloaded += val[0];
            if (totalBytes != 0) {
                // Example: 300,000 of 1,000,000 bytes gives 30. With lastNotifiedProgress at 27
                // the next check passes (30 ≥ 30); at 28 it waits for 31.
                progressPercent = (int) ((float) bytesDownloaded / totalBytes * 100);
                Log.d(TAG, "onProgressUpdate valuesp[0] : " + val[0] + " , progress : " + progressPercent + " ,total : " + totalBytes);
                // The 100 case lets the final notification, which carries the install action, post
                // even when it is less than 3 points past the previous one.
                if (progressPercent >= lastNotifiedProgress + 3 || progressPercent == 100) {
                    Log.i(TAG, "showNotification >> progress : " + progressPercent);
                    lastNotifiedProgress = progressPercent;
                    showDownloadNotification(activity, lastNotifiedProgress, apkFile);
                }
            }
        }
    }
}
