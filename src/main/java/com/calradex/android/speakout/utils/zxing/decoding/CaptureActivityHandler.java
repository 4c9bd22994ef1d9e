/*
 * Drives a one-frame-at-a-time decode loop between the main thread and a background DecodeThread.
 * Each requested preview frame reaches the decode thread as a DECODE message and is decoded there,
 * and the outcome comes back as DECODE_SUCCEEDED or DECODE_FAILED. A failure requests the next
 * frame, so only one frame is in flight at a time, and a success clears running so that no further
 * frames are asked for. The running flag is shared by construction, reply handling and quit. quit
 * must be called when the screen goes away, to stop the preview and the thread.
 */
package com.calradex.android.speakout.utils.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.calradex.android.speakout.Activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

import app.util.LogUtil;
import camera.CameraManager;

/**
 * Runs the scan on the main thread's side: starts the preview, asks the camera for one frame at a
 * time for the decode thread, and hands the first decoded code to CaptureActivity.handleDecode.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private boolean running;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Bound to the main looper, so handleDecode and drawViewfinder run on the UI thread
        // whichever thread builds this handler.
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        // Set before requestFrame, which does nothing while running is false.
        running = true;
        CameraManager.getInstance().startPreview();
        requestFrame();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE_SUCCEEDED) {
            running = false;
            activity.handleDecode((Result) message.obj, null);
        } else if (message.what == DECODE_FAILED) {
            requestFrame();
        }
    }

    /**
     * Stops the preview and the decode thread; results still on their way are dropped.
     */
    public void quit() {
        running = false;
        CameraManager.getInstance().stopPreview();
        decodeThread.quit();
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void requestFrame() {
        if (running) {
            // The camera manager sends the next preview frame to the decode thread's handler
            // tagged DECODE. decode expects the bytes in obj and the width and height in arg1 and
            // arg2.
            CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            activity.drawViewfinder();
        }
    }

    /**
     * Decodes preview frames off the main thread and answers with DECODE_SUCCEEDED (the Result)
     * or DECODE_FAILED.
     */
    private static final class DecodeThread extends HandlerThread {
        private final Handler captureHandler;
        private final MultiFormatReader reader = new MultiFormatReader();
        private Handler handler;

        DecodeThread(Handler captureHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
            super("DecodeThread");
            this.captureHandler = captureHandler;
            // Null or empty formats fall back to QR codes only.
            if (decodeFormats == null || decodeFormats.isEmpty()) {
                decodeFormats = new Vector<>();
                decodeFormats.add(BarcodeFormat.QR_CODE);
            }
            Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
            if (characterSet != null) {
                hints.put(DecodeHintType.CHARACTER_SET, characterSet);
            }
            reader.setHints(hints);
        }

        /**
         * Synchronized so the handler is made only once. getLooper waits until the thread has
         * started its looper, which is why start runs right after construction.
         */
        synchronized Handler getHandler() {
            if (handler == null) {
                handler = new Handler(getLooper()) {
                    @Override
                    public void handleMessage(Message message) {
                        if (message.what == DECODE) {
                            decode((byte[]) message.obj, message.arg1, message.arg2);
                        }
                    }
                };
            }
            return handler;
        }

        private void decode(byte[] data, int width, int height) {
            Result result = null;
            try {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                        CameraManager.getInstance().buildLuminanceSource(data, width, height)));
                // decodeWithState reuses the hints set in the constructor instead of setting them
                // for each frame.
                result = reader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // no code in this frame
            } finally {
                // Clears the reader's state after every attempt, success or failure, before the
                // next frame.
                reader.reset();
            }
            if (result != null) {
                LogUtil.info("DecodeThread", "decoded " + result.getBarcodeFormat());
                Message.obtain(captureHandler, DECODE_SUCCEEDED, result).sendToTarget();
            } else {
                Message.obtain(captureHandler, DECODE_FAILED).sendToTarget();
            }
        }
    }
}
