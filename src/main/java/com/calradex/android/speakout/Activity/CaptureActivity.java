/*
 * QR code scanning screen that returns one decoded string, or null, to a static QRCodeListener set
 * through start. Text arrives either from the live camera preview, when CaptureActivityHandler
 * calls handleDecode, or from a gallery image picked with the rightTv button and decoded in
 * decodePhoto. Both paths pass it through convertEncoding and then handleQRCodeResult, which calls
 * the listener and finishes. The camera opens in initCamera only once the preview surface exists,
 * so onResume and surfaceCreated share that job through hasSurface. onPause quits the handler and
 * closes the camera driver, and onDestroy clears the listener.
 */
package com.calradex.android.speakout.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import app.util.ActivityUtils;
import app.util.IntentUtil;
import app.util.LogUtil;
import app.util.NetworkUtils;
import app.util.StatusBarUtil;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.listener.QRCodeListener;
import com.calradex.android.speakout.utils.zxing.decoding.CaptureActivityHandler;
import com.calradex.android.speakout.utils.zxing.decoding.InactivityTimer;
import com.calradex.android.speakout.utils.zxing.decoding.RGBLuminanceSource;
import com.calradex.android.speakout.utils.zxing.decoding.ImageUtils;
import com.calradex.android.speakout.utils.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Hashtable;
import java.util.Vector;

import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import camera.CameraManager;

/**
 * 二维码捕获界面
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = CaptureActivity.class.getSimpleName();
    /**
     * Static so start can set it before the activity exists; one shared slot, so a later start
     * replaces an earlier listener, and onDestroy resets it to null.
     */
    private static QRCodeListener listener;
    /**
     * Built lazily in initCamera after the camera opens, and quit and nulled in onPause so the
     * next resume builds a fresh one.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume uses it to decide between
     * opening the camera now or waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Only ever set to null in this class; it is handed to CaptureActivityHandler together with
     * characterSet.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    /**
     * True only when the ringer mode is normal, checked in onResume; it gates the vibration in
     * playVibrate.
     */
    private boolean playBeep;
    private TextView netFailTip;

    /**
     * Path of the last image picked from the gallery; it keeps its previous value when the query
     * returns no row.
     */
    private String photoPath;

    /**
     * When the beep has finished playing, rewind it.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Handler scan result
     *
     * @param result
     */
    private void handleQRCodeResult(String result) {
        LogUtil.info(TAG, "handleQRCode result : " + result);
        if (listener != null) {
            listener.onCallBack(result);
        }
        finish();
    }


    /**
     * If opening the driver throws, the method returns without a handler, so no preview decoding
     * happens; an existing handler is reused rather than rebuilt.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    /**
     * start image pick activity
     */
    private void openPhotoPicker() {
        Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent wrapperIntent = Intent.createChooser(innerIntent, "選擇二維碼圖片");
        // Request code 234 must match the check in onActivityResult, or the picked image is
        // ignored.
        startActivityForResult(wrapperIntent, 234);
    }


    /**
     * Vibrate when find correct barcode
     */
    private void playVibrate() {
        if (playBeep) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 ms.
            vibrator.vibrate(200L);
        }
    }


    /**
     * convert from one char to another
     * Here is ISO-8859-1 to GB2312
     *
     * @param text the convert base string
     * @return the converted string
     */
    private String convertEncoding(String text) {
        // Stays empty, and is returned as such, when the encoding lookup throws
        // UnsupportedEncodingException.
        String result = "";
        try {
            CharsetEncoder isoEncoder = Charset.forName("ISO-8859-1").newEncoder();
            // Text whose every character fits ISO-8859-1 has its bytes reread as GB2312; for
            // example, plain ASCII "abc" comes back as "abc". Text with characters outside
            // ISO-8859-1 is returned unchanged.
            if (isoEncoder.canEncode(text)) {
                result = new String(text.getBytes("ISO-8859-1"), "GB2312");
                LogUtil.info(TAG, "ISO8859-1 --> " + result);
            } else {
                result = text;
                LogUtil.info(TAG, "stringExtra --> " + text);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * init the activity and set scan result listener
     *
     * @param act
     * @param listener the listener when scan qrcode is finished
     */
    public static void start(Activity act, QRCodeListener listener) {
        // The listener must be stored before launching; opening the activity any other way leaves
        // whatever listener is already in the static field.
        CaptureActivity.listener = listener;
        IntentUtil.startActivityFromLeft(act, CaptureActivity.class);
    }

    /**
     * cancel the current scan
     */
    private void handleCancel() {
        if (listener != null) {
            // A null result tells the listener that nothing was decoded.
            listener.onCallBack(null);
        }
        finish();
    }

    /**
     * Returns null before the camera has opened and after onPause.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Called with a decoded result; zxing's Result.toString gives the decoded text, which is
     * re-encoded and delivered before the activity finishes.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        playVibrate();
        String resultString = rawResult.toString();
        resultString = convertEncoding(resultString);
        LogUtil.info(TAG, "recode -->" + resultString);
        handleQRCodeResult(resultString);
    }

    /**
     * Decode the image
     *
     * @param photoPath path to image
     * @return decode result, or null
     */
    public Result decodePhoto(String photoPath) {
        if (TextUtils.isEmpty(photoPath)) {
            return null;
        }
        // zxing reads these hints as strings: a UTF-8 character set, a slower but more thorough
        // search, and an image that holds only the code.
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, String.valueOf(Boolean.TRUE));
        hints.put(DecodeHintType.PURE_BARCODE, String.valueOf(Boolean.TRUE));
        /* Create the BitMap */
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size first, so that a large picture is decoded shrunk by the sample size.
        BitmapFactory.decodeFile(photoPath, options);
        // Scales the image to roughly 400 px high: a 1200 px tall image gives 1200/400 = 3, which
        // Android's decoder rounds down to a power of two, 2; a 399 px image gives 0, which is
        // clamped to 1 below.
        options.inSampleSize = (int) (options.outHeight / (float) 400);
        if (options.inSampleSize <= 0) {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(photoPath, options);

        Result res;
        QRCodeReader reader = new QRCodeReader();
        // Any decoding failure, including finding no code or an unreadable picture, is logged
        // and turned into a null result.
        try {
            RGBLuminanceSource source = new RGBLuminanceSource(bm);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            res = reader.decode(bitmap, hints);
        } catch (Exception e) {
            LogUtil.info(TAG, "e -->" + e.getCause());
            res = null;
        }
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker request is handled; a cancelled pick leaves the
        // scanner open.
        if (resultCode == RESULT_OK && requestCode == 234) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
            // The path comes from the DATA column; when that column is null,
            // ImageUtils.getPathFromUri resolves it from the URI instead.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                photoPath = cursor.getString(columnIndex);
                if (photoPath == null) {
                    photoPath = ImageUtils.getPathFromUri(this, data.getData());
                    LogUtil.info(TAG, "photo_path --> " + photoPath);
                }
                LogUtil.info(TAG, "photo_path --> " + photoPath);
            }
            if (cursor != null) {
                cursor.close();
            }
            // An image that yields no code cancels the scan with a null result instead of
            // returning to the camera.
            Result result = decodePhoto(photoPath);
            if (result == null) {
                LogUtil.info(TAG, "result --> null");
                handleCancel();
            } else {
                LogUtil.info(TAG, "result --> " + result.toString());
                handleQRCodeResult(convertEncoding(result.toString()));
            }
        }
    }

    /**
     * View click listener
     *
     * @param v click view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button finishes without calling the listener, unlike handleCancel.
            case R.id.left_iv:
                finish();
                break;
            case R.id.rightTv:
                openPhotoPicker();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // init the camera
        CameraManager.init(getApplication());
        ActivityUtils.init(this);
        viewfinderView = findViewById(R.id.mo_scanner_viewfinder_view);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        findViewById(R.id.left_iv).setOnClickListener(this);
        findViewById(R.id.rightTv).setOnClickListener(this);
        netFailTip = findViewById(R.id.net_fail_tip);
        // The network tip is shown or hidden once, at creation, and is not updated later.
        if (NetworkUtils.isNetworkConnected(this)) {
            netFailTip.setVisibility(View.GONE);
        } else {
            netFailTip.setVisibility(View.VISIBLE);
        }
        StatusBarUtil.setStatusBarColorAndMode(this, false, Color.parseColor("#000000"));

    }

    @Override
    protected void onDestroy() {
        // Clearing the static listener keeps it from outliving this activity.
        inactivityTimer.shutdown();
        listener = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The decode handler is stopped before the camera driver is closed.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        if (CameraManager.getInstance() != null) {
            CameraManager.getInstance().closeDriver();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = findViewById(R.id.mo_scanner_preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // With the surface already alive, as on a return from the background, the camera opens at
        // once; otherwise surfaceCreated opens it later.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // This surface type is deprecated and ignored on newer Android versions.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent or vibrate ringer modes turn off the scan feedback.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps repeated surface callbacks from opening the camera more than once.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this, the next onResume waits for surfaceCreated before opening the camera.
        hasSurface = false;
    }
}
