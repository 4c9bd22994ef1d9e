/*
 * Reports the firebase-auth library version from the Play services version registry, returning
 * "-1" when no version is known.
 */
package firebase.auth.internal;

import android.text.TextUtils;

public final class LibraryVersion {

    private static String getVersionOrDefault(String library) {
        String version = com.google.android.gms.common.internal.LibraryVersion.getInstance().getVersion(library);
        // Both an empty result and the literal "UNKNOWN" map to "-1"; any other string is returned
        // as it is.
        return TextUtils.isEmpty(version) || version.equals("UNKNOWN") ? "-1" : version;
    }

    public static String getLibraryVersion() {
        return LibraryVersion.getVersionOrDefault("firebase-auth");
    }
}
