/*
 * Lets a WebView page pick an image by camera or gallery. showChooser stores a one-shot callback
 * and shows a popup whose buttons start the camera or gallery activity. The host Activity must
 * pass its onActivityResult to this object, which turns the result into a file path. Then succeed,
 * fail or cancel delivers the outcome once to the FileChooserCallback and to any WebView
 * ValueCallbacks set beforehand, clearing each so it cannot fire twice. photoPath carries the
 * camera's output file from startCamera to the result handling.
 */
package app.zalverex;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.calradex.android.speakout.view.ButtonItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import app.util.ActivityUtils;
import app.util.LogUtil;
import app.util.ToastUtils;

public class WebFileChooser {
    private static final String TAG = "e";

    private static Handler handler = new Handler();

    private Activity activity;
    /**
     * Set by startCamera and read when request 300 returns, so both must happen on the same
     * instance.
     */
    private String photoPath;

    /**
     * The one-shot callback is set by showChooser and cleared after its first notification.
     */
    FileChooserCallback callback;

    ValueCallback<Uri> uploadMessage;
    ValueCallback<Uri[]> uploadMessageArray;

    public interface FileChooserCallback {
        void onSuccess(String path);
        void onCancel();
        void onFail(String message);
    }


    public WebFileChooser(WebView webView, Activity activity) {
        this.activity = activity;

    }

    /**
     * 從相冊選取
     */
    private void startGallery(Activity activity) {
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 301 is matched in onActivityResult, where the chosen image's content
            // URI is turned into a file path.
            activity.startActivityForResult(photoPickerIntent, 301);
        } catch (Exception e) {
            ToastUtils.showShortToast("選取相冊失敗");
            // Failing here clears the pending callbacks, so the page receives null instead of
            // waiting.
            fail("選取相冊失敗");
        }
    }

    // Content URI from the FileProvider on Android 7.0 and later, a file URI before
    private static Uri getFileUri(Context context, File file) {
        // Both arguments are required; a null throws at once.
        if (context == null || file == null) {
            throw new NullPointerException();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider throws when no provider has this authority or the file is outside its
            // configured paths; startCamera's catch turns that into a failure.
            return FileProvider.getUriForFile(context.getApplicationContext(),
                    "com.calradex.android.speakout.fileProvider", file);

        }
        return Uri.fromFile(file);
    }

    /**
     * 呼叫相機
     */
    private void startCamera(Activity activity) {

        LogUtil.info(TAG, "拍照");
        // When the camera can't be opened nothing happens and the pending callbacks stay set.
        boolean canOpen = ActivityUtils.canOpenCamera(activity);
        if (canOpen) {
            try {
                Intent captureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // Save the path of the photo image
                String photoDir = AppContext.getInstance().getImageDir();
                long time = System.currentTimeMillis();
                // The file name is the current time in milliseconds, so a value of 123456 gives
                // imageDir/123456.jpg.
                photoPath = photoDir + File.separator + time
                        + ".jpg";

                Uri uri = getFileUri(activity, new File(photoPath));
                // The camera writes the photo to this URI, so result 300 uses photoPath instead of
                // the returned intent.
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                activity.startActivityForResult(captureIntent, 300);
            } catch (Exception e) {
                ToastUtils.showShortToast("打開相機失敗");
                fail("打開相機失敗");
            }
        }
    }


    /**
     * cancel, fail and succeed each notify the callback and both WebView callbacks once, then
     * clear them; WebView callbacks receive null on cancel or failure.
     */
    public void cancel() {
        if (callback != null) {
            callback.onCancel();
            callback = null;
        }
        if(uploadMessage!=null){
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if(uploadMessageArray!=null){
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray = null;
        }
    }

    public void fail(String msg) {
        if (callback != null) {
            callback.onFail(msg);
            callback = null;
        }
        if(uploadMessage!=null){
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if(uploadMessageArray!=null){
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray = null;
        }
    }

    public void succeed(String path) {
        if (callback != null) {
            callback.onSuccess(path);
            callback = null;
        }
        if(uploadMessage!=null){
            // The WebView receives a file URI built from the path, wrapped in a one-element array
            // for the array callback.
            uploadMessage.onReceiveValue(Uri.fromFile(new File(path)));
            uploadMessage = null;
        }
        if(uploadMessageArray!=null){
            uploadMessageArray.onReceiveValue(new Uri[]{Uri.fromFile(new File(path))});
            uploadMessageArray = null;
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.info(TAG, "resultCode : " + resultCode);
        String filePath;
        // Any non-OK result, including backing out of the camera or gallery, is reported as a
        // failure with an empty message rather than a cancel.
        if (resultCode != Activity.RESULT_OK) {
            fail("");
        } else {
            // 检查sd卡是否可用
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                switch (requestCode) {
                    case 300:
                        succeed(photoPath);
                        break;
                    case 301:
                        Uri uri = data.getData();
                        Cursor cursor = null;
                        try {
                            ContentResolver cr = activity.getContentResolver();
                            String[] column = {MediaStore.Images.Media.DATA};
                            // Queries the DATA column to turn the content URI into a file path;
                            // only the first row is read.
                            cursor = cr.query(uri, column, null, null, null);
                            if (cursor != null) {
                                // 获取选中图片在sd卡的路径
                                cursor.moveToFirst();
                                filePath = cursor.getString(cursor.getColumnIndex(column[0]));
                                LogUtil.info(TAG, "path---->" + filePath);
                                succeed(filePath);
                            } else {
                                ToastUtils.showShortToast("該圖片無法被選擇");
                                fail("該圖片無法被選擇");
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast("相片選擇出錯");
                            fail("相片選擇出錯");
                        } finally {
                            // The cursor is closed on every path, including after an exception.
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                        }
                        break;
                    case 305:
                        // Request 305 hands the returned URI straight to the WebView callbacks
                        // without building a file path or notifying the FileChooserCallback.
                        try {
                            if (uploadMessage != null) {
                                Uri result = resultCode != Activity.RESULT_OK ?
                                        null : data.getData();
                                uploadMessage.onReceiveValue(result);
                                uploadMessage = null;
                            }
                            if (uploadMessageArray != null) {
                                Uri result = resultCode != Activity.RESULT_OK ?
                                        null : data.getData();
                                uploadMessageArray.onReceiveValue(new Uri[]{result});
                                uploadMessageArray = null;
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast("文件選擇出錯");
                            fail("文件選擇出錯");
                        }
                        break;
                    // Other request codes are ignored, yet the method still returns true.
                    default:
                        break;
                }
            } else {
                LogUtil.info(TAG, "SD card is not readable/writable now.");
                return false;
            }
        }

        // True covers every handled result, failures included; false only means storage was
        // unavailable.
        return true;
    }

    /**
     * Must be set before a result arrives for succeed, fail or cancel to reach the WebView.
     */
    public void setUploadMessageArray(ValueCallback<Uri[]> uploadMessageArray) {
        this.uploadMessageArray = uploadMessageArray;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    public void showChooser(FileChooserCallback callback) {

        // A callback still pending from an earlier call is replaced without being notified.
        this.callback = callback;

        DialogManager dialogManager = new DialogManager(activity);
        List<ButtonItem> fileChooserButtons = new ArrayList<>();

        ButtonItem camera = new ButtonItem("拍照", new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                startCamera(activity);
            }
        });

        ButtonItem gallery = new ButtonItem("從相冊選擇", new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                startGallery(activity);
            }
        });

        fileChooserButtons.add(camera);
        fileChooserButtons.add(gallery);

        // The message entry acts as the cancel choice, so tapping it, pressing back or touching
        // outside all run cancel().
        dialogManager.showPopupWithListener(fileChooserButtons, "取消", new ButtonItem.OnClickListener() {
            @Override public void onClick() {
                cancel();
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

}
