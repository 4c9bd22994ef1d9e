/*
 * Tells whether the app may draw over other apps.
 */
package helper;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks the "draw over other apps" permission the floating window needs; before Android 6 it is
 * granted at install.
 */
public class OverlayPermissionHelper {

    public static boolean hasOverlayPermission(Context context) {
        // Below API 23 the check short-circuits, so Settings.canDrawOverlays, which only exists
        // from API 23, is never reached there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
