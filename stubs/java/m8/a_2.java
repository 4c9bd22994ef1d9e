package m8;

import android.util.Log;

/**
 * Stand-in for ijkplayer's debug log (pragma.DebugLog; ijkplayer-java is not served here): prints a caught
 * player exception to the log.
 */
public final class a_2 {
    private static final String TAG = "ijkplayer";

    public static void c(Throwable e) {
        Log.e(TAG, "player error", e);
    }
}
