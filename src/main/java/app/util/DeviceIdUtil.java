/*
 * Returns the system ANDROID_ID, or the empty string when the system gives none, so callers never
 * get null.
 */
package app.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The device id sent to the server: the system's ANDROID_ID of this app.
 */
public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
