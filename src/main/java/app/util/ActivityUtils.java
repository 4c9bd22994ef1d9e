/*
 * Checks for the camera permission and asks for it when it is missing, using request code
 * REQUEST_CAMERA. The user's answer arrives later in the activity's onRequestPermissionsResult.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Camera permission for the screens that use the camera (the QR scanner, taking a photo for a
 * page).
 */
public class ActivityUtils {

    public static final int REQUEST_CAMERA = 202;

    /**
     * Called as the scanner opens: asks for the camera permission when it is missing, so the
     * preview starts when the screen resumes with it granted.
     */
    public static void init(Activity activity) {
        // The result is dropped; the call is made only for the prompt it may show.
        canOpenCamera(activity);
    }

    /**
     * True when the camera may be used; otherwise asks the user for the permission and returns
     * false.
     */
    public static boolean canOpenCamera(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        LogUtil.info("ActivityUtils", "request camera permission");
        // Asking does not wait for the user. The method returns false at once, before the user
        // answers.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        return false;
    }
}
