/*
 * Starts WindowShowService after the overlay-permission screen returns, if the permission is now
 * held.
 */
package app.result;

import android.app.Activity;
import android.content.Intent;

import com.calradex.android.speakout.window.WindowShowService;

import helper.OverlayPermissionHelper;

/**
 * Results the now-playing page handles beside its web page's: back from the overlay-permission
 * settings (request code 5469) with the permission granted, the floating player may show.
 */
public class ActivityResultHandler {
    public static final int REQUEST_OVERLAY_PERMISSION = 5469;

    public static void handleResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read. Only the request code and the permission as it stands
        // now decide.
        if (requestCode == REQUEST_OVERLAY_PERMISSION && OverlayPermissionHelper.hasOverlayPermission(activity)) {
            activity.startService(new Intent(activity, WindowShowService.class));
        }
    }
}
