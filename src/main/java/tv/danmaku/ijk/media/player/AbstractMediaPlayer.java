package tv.danmaku.ijk.media.player;

/**
 * Base player that keeps one listener per event. Each protected method fires its listener only
 * when one is set, so subclasses can report events without null checks.
 */
public abstract class AbstractMediaPlayer implements IMediaPlayer {

    private OnPreparedListener a;
    private OnBufferingUpdateListener c;
    private OnCompletionListener b;
    private OnSeekCompleteListener d;
    private OnVideoSizeChangedListener e;
    private OnErrorListener f;
    private OnInfoListener g;
    private OnTimedTextListener h;

    @Override
    public final void setOnCompletionListener(OnCompletionListener listener) {
        b = listener;
    }

    @Override
    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        e = listener;
    }

    @Override
    public final void setOnPreparedListener(OnPreparedListener listener) {
        a = listener;
    }

    @Override
    public final void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        c = listener;
    }

    @Override
    public final void setOnErrorListener(OnErrorListener listener) {
        f = listener;
    }

    @Override
    public final void setOnInfoListener(OnInfoListener listener) {
        g = listener;
    }

    protected final void notifyOnBufferingUpdate(int percent) {
        if (c != null) {
            c.onBufferingUpdate(this, percent);
        }
    }

    protected final void notifyOnCompletion() {
        if (b != null) {
            b.onCompletion(this);
        }
    }

    /**
     * Returns false when no error listener is set, so the caller treats the error as not handled.
     */
    protected final boolean notifyOnError(int what, int extra) {
        return f != null && f.onError(this, what, extra);
    }

    protected final boolean notifyOnInfo(int what, int extra) {
        return g != null && g.onInfo(this, what, extra);
    }

    protected final void notifyOnPrepared() {
        if (a != null) {
            a.onPrepared(this);
        }
    }

    protected final void notifyOnSeekComplete() {
        if (d != null) {
            d.onSeekComplete(this);
        }
    }

    protected final void notifyOnTimedText(IjkTimedText data) {
        if (h != null) {
            h.onTimedText(this, data);
        }
    }

    protected final void notifyOnVideoSizeChanged(
            int width, int height, int sarNum, int sarDen) {
        if (e != null) {
            e.onVideoSizeChanged(
                    this,
                    width,
                    height,
                    sarNum,
                    sarDen
            );
        }
    }

    /**
     * Drops every listener. Events after this reach nobody until listeners are set again.
     */
    public void resetListeners() {
        a = null;
        c = null;
        b = null;
        d = null;
        e = null;
        f = null;
        g = null;
        h = null;
    }

}
