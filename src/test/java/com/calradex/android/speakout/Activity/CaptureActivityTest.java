/*
 * Setup grants the camera permission and has the page call scanCode. It then checks that the next
 * started activity is CaptureActivity and builds it from that intent. Each test feeds the scanner
 * either a synthetic preview frame holding a code drawn with ZXing, or a picture answered through
 * the chooser, and then reads the last script evaluated on the page. A picture with no code, or
 * bytes that are not an image, must still close the scanner and give scanResult(null).
 */
package com.calradex.android.speakout.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calradex.android.speakout.MainTabPage;
import com.calradex.android.speakout.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.calradex.android.speakout.AppRunner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import camera.CameraManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QR scanner a page starts through the bridge's scanCode: a code read from a camera preview
 * frame or from a picked picture comes back to the page as scanResult.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    /**
     * The successful tests expect this text back verbatim, quoted inside scanResult.
     */
    private static final String TEXT = "https://speakout.example/book/7";

    private MainTabPage tab;
    private CaptureActivity capture;

    @Before
    public void pageStartsScanner() {
        tab = new MainTabPage();
        // Granted up front, and the next started activity is then expected to be the scanner
        // itself.
        shadowOf(tab.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tab.page().scanCode(0);
        // Lets the page's posted work run, so that the scanner start can be read back from the
        // tab's activity.
        MainTabPage.idle();
        Intent intent = shadowOf(tab.activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the preview surface and the picture button exist
        // before any test touches them.
        capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    @Test
    public void codeInCameraFrameReachesPage() throws Exception {
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) capture.findViewById(R.id.mo_scanner_preview_view)).getFakeSurfaceHolder();
        // The fake holder's callbacks are called by hand to stand for the surface appearing. A
        // copy is iterated so that a callback adding or removing callbacks cannot disturb the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // CameraManager keeps the opened camera in a private field named camera, which is read by
        // reflection to reach its shadow.
        Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        // The frame is built at the preview size the scanner set, so its byte count matches the
        // preview format.
        Camera.Size size = camera.getParameters().getPreviewSize();

        // The code's side is half the preview height. For a 640×480 preview that gives a 240-pixel
        // code, placed at left 200 and top 120.
        shadowOf(camera).invokePreviewCallback(frame(qr(TEXT, size.height / 2), size.width, size.height));

        // The frame is decoded off the test thread, so the test waits for the activity to finish
        // before reading the page's last script.
        AppRunner.await(capture::isFinishing);
        assertEquals("scanResult(\"" + TEXT + "\")", tab.lastJs());
    }

    @Test
    public void codeInPickedPictureReachesPage() throws Exception {
        // A picture in the media store, as a camera or download app leaves it there.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "qr.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // A media-store row is inserted first and then filled with PNG bytes through its uri, so
        // the scanner opens it like any picked picture.
        Uri uri = capture.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = capture.getContentResolver().openOutputStream(uri)) {
            // PNG is lossless, so the 300-pixel code keeps clean black and white modules when
            // decoded.
            bitmap(qr(TEXT, 300)).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        pick(uri);

        // This is asserted straight after pick with no await, so the picked-picture path must
        // finish within the result delivery.
        assertTrue(capture.isFinishing());
        assertEquals("scanResult(\"" + TEXT + "\")", tab.lastJs());
    }

    @Test
    public void pictureWithoutCodeClosesScannerWithNothing() throws Exception {
        // An all-white picture, so decoding finds no code in it.
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        blank.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A picker whose row names no file: the picture is read from the content itself.
        Uri uri = Uri.parse("content://com.example.photos/picked/3");
        // The row's path column reads null, so the picture can only come from the input stream
        // registered for this uri.
        shadowOf(capture.getContentResolver()).setCursor(uri, mediaRow(null));
        shadowOf(capture.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        pick(uri);

        assertTrue(capture.isFinishing());
        assertEquals("scanResult(null)", tab.lastJs());
    }

    @Test
    public void unreadablePictureClosesScannerWithNothing() {
        Uri uri = Uri.parse("content://com.example.photos/picked/4");
        shadowOf(capture.getContentResolver()).setCursor(uri, mediaRow(null));
        // These bytes are not an image; decoding fails, yet the scanner must still close and
        // report null.
        shadowOf(capture.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("no picture".getBytes()));

        pick(uri);

        assertTrue(capture.isFinishing());
        assertEquals("scanResult(null)", tab.lastJs());
    }

    /** The "picture" button, then the chooser answering with uri. */
    private void pick(Uri uri) {
        // Clicks rightTv, then checks that the started chooser wraps an images request and answers
        // it with RESULT_OK and uri as data. Callers assert straight afterwards, relying on
        // receiveResult running the handler at once.
        capture.findViewById(R.id.rightTv).performClick();
        // The chooser is started for result, and receiveResult must be given this same intent.
        Intent chooser = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        shadowOf(capture).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * This cursor claims one row, answers every column lookup with index 0 and every string with
     * path. Whatever column the scanner reads therefore reads as path. close is empty because
     * nothing is held.
     */
    private static BaseCursor mediaRow(final String path) {
        return new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return path;
            }

            @Override
            public void close() {
            }
        };
    }

    /**
     * Encodes text as a side×side matrix, so both the camera frame and the picture get a code of
     * known size.
     */
    private static BitMatrix qr(String text, int side) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
    }

    /**
     * Paints set modules black and clear ones white, pixel by pixel, at the matrix's own size.
     */
    private static Bitmap bitmap(BitMatrix matrix) {
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** An NV21 preview frame, white with the code in its middle. */
    private static byte[] frame(BitMatrix matrix, int width, int height) {
        // NV21 is a full-size luma plane followed by chroma at half the luma size, so the array is
        // width×height×3/2 bytes. A 640×480 frame gives 460800.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // Luma 0xff makes the whole picture white.
        Arrays.fill(nv21, 0, width * height, (byte) 0xff);
        // Chroma 0x80 is neutral, so the frame has no colour.
        Arrays.fill(nv21, width * height, nv21.length, (byte) 0x80);
        // Centres the code: a 640-wide frame with a 240-wide code gives left 200.
        int left = (width - matrix.getWidth()) / 2;
        int top = (height - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    // Dark modules set only their luma byte to 0, black; the chroma plane stays
                    // neutral.
                    nv21[(top + y) * width + left + x] = 0;
                }
            }
        }
        return nv21;
    }
}
