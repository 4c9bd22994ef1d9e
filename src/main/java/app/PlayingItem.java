/*
 * An immutable pair of a song and the page URL to open for it, built by AppContext.getPlayingItem.
 */
package app;

import com.calradex.android.speakout.model.SongEntity;

/**
 * What the music service is playing and where a tap on it leads: the "weburl" of the
 * now-playing page that was last opened.
 */
public class PlayingItem {
    private final SongEntity song;
    private final String target;

    public PlayingItem(SongEntity song, String target) {
        this.song = song;
        this.target = target;
    }

    public SongEntity getSong() {
        return song;
    }

    public String getTarget() {
        return target;
    }
}
