/*
 * Holds the listeners of an IMediaPlayer and fires them on behalf of subclasses. The public
 * setters store one listener per event, replacing any earlier one. Subclasses report events
 * through the protected notify methods, which pass this player as the source. For error and info
 * events the listener's boolean answer is returned, so the subclass can tell whether the event was
 * handled.
 */
package tv.danmaku.ijk.media.player;

/**
 * Base player that keeps one listener per event. Each protected method fires its listener only
 * when one is set, so subclasses can report events without null checks.
 */
public abstract class AbstractMediaPlayer implements IMediaPlayer {

    /**
     * Each field holds at most one listener; setting another replaces it, and setting null turns
     * that event off.
     */
    private OnPreparedListener mOnPreparedListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnCompletionListener mOnCompletionListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnTimedTextListener mOnTimedTextListener;

    @Override
    public final void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public final void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public final void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public final void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public final void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /**
     * percent is passed on unchanged; no range check is made here.
     */
    protected final void notifyOnBufferingUpdate(int percent) {
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    protected final void notifyOnCompletion() {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    }

    /**
     * Returns false when no error listener is set, so the caller treats the error as not handled.
     */
    protected final boolean notifyOnError(int what, int extra) {
        return mOnErrorListener != null && mOnErrorListener.onError(this, what, extra);
    }

    /**
     * Same rule as for errors: no listener, or a listener that returns false, gives false.
     */
    protected final boolean notifyOnInfo(int what, int extra) {
        return mOnInfoListener != null && mOnInfoListener.onInfo(this, what, extra);
    }

    protected final void notifyOnPrepared() {
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
    }

    protected final void notifyOnSeekComplete() {
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(this);
        }
    }

    /**
     * data may be null and is handed on as it is.
     */
    protected final void notifyOnTimedText(IjkTimedText data) {
        if (mOnTimedTextListener != null) {
            mOnTimedTextListener.onTimedText(this, data);
        }
    }

    protected final void notifyOnVideoSizeChanged(
            int width, int height, int sarNum, int sarDen) {
        // Size and sample aspect ratio are passed on unchanged; square pixels arrive as sarNum 1
        // and sarDen 1.
        if (mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(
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
        // AndroidMediaPlayer calls this from release and reset; its own forwarding is wired again
        // afterwards, but the caller's listeners are gone.
        mOnPreparedListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnTimedTextListener = null;
    }

}
