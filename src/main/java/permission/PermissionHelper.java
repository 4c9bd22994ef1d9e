/*
 * Static helpers that ask for read and write storage access, and that open the app's system
 * settings page, where the user can grant a denied permission by hand.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

/**
 * The storage permissions the app asks for at start (request 9836, answered in
 * MainActivity.onRequestPermissionsResult) and the app's settings page (request 9837).
 */
public class PermissionHelper {
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Asks for the storage permissions; when they are already granted the answer comes at once.
     */
    public static void requestStoragePermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 9836);
    }

    public static void openSettings(Activity activity) {
        // The package URI points the settings screen at this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // Started for a result, so the activity hears through code 9837 when the user comes back
        // from settings.
        activity.startActivityForResult(intent, 9837);
    }
}
