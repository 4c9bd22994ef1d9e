package l8;

import android.graphics.Rect;

/**
 * Stand-in for ijkplayer's timed-text holder (IjkTimedText; ijkplayer-java is not served here): the bounds and
 * the text of one subtitle cue, as tv.danmaku.ijk.media.player.b_2 hands them on.
 */
public final class b_2 {
    private final Rect bounds;
    private final String text;

    public b_2(Rect bounds, String text) {
        this.bounds = bounds;
        this.text = text;
    }
}
