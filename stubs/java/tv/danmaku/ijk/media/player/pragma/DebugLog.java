package tv.danmaku.ijk.media.player.pragma;

import android.util.Log;

/**
 * Stand-in for ijkplayer's debug log (ijkplayer-java is not served here): prints a caught
 * player exception to the log.
 */
public final class DebugLog {
    private static final String TAG = "ijkplayer";

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, "player error", e);
    }
}
