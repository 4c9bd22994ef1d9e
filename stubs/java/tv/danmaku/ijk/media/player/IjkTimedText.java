package tv.danmaku.ijk.media.player;

import android.graphics.Rect;

/**
 * Stand-in for ijkplayer's timed-text holder (ijkplayer-java is not served here): the bounds and
 * the text of one subtitle cue, as the platform player hands them on.
 */
public final class IjkTimedText {
    /**
     * ijkplayer's getBounds and getText are absent here.
     */
    private final Rect bounds;
    private final String text;

    public IjkTimedText(Rect bounds, String text) {
        this.bounds = bounds;
        this.text = text;
    }
}
