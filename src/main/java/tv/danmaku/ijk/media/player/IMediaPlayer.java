/*
 * Defines the calls a screen makes to play media and the listeners through which the player
 * reports back. A caller sets a data source and surface, then calls prepareAsync, and learns that
 * the player is ready from onPrepared. It can then start, pause and seek, and finally reset or
 * release the player. Every nested listener receives the player as sender, so one listener object
 * can serve several players. OnSeekCompleteListener and OnTimedTextListener are declared here, but
 * the interface has no method to register them.
 */
package tv.danmaku.ijk.media.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

/**
 * Player contract: data source, surface, playback control and a setter for each event
 * listener except OnSeekCompleteListener and OnTimedTextListener.
 */
public interface IMediaPlayer {
    /**
     * Takes a raw int stream type with no constant set declared here, so callers must pass values
     * the implementation understands.
     */
    void setAudioStreamType(int streamtype);

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    void setDataSource(Context context, Uri uri,
            Map<String, String> headers) throws IOException;

    /**
     * Decoded video is drawn on this surface; audio-only playback may never need it.
     */
    void setSurface(Surface surface);

    /**
     * Starts preparing, asynchronously in AndroidMediaPlayer; readiness comes via the onPrepared
     * listener.
     */
    void prepareAsync();

    void start();

    void pause();

    /**
     * Takes a long position, the same type that getCurrentPosition and getDuration return, so
     * their values can be passed straight back in.
     */
    void seekTo(long time);

    long getCurrentPosition();

    long getDuration();

    void reset();

    void release();

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer sender);
    }

    interface OnBufferingUpdateListener {
        /**
         * Reports buffering progress as a percentage in an int.
         */
        void onBufferingUpdate(IMediaPlayer sender, int percent);
    }

    /**
     * Return true when the error was handled. AndroidMediaPlayer hands it back to MediaPlayer.
     */
    interface OnErrorListener {
        boolean onError(IMediaPlayer sender, int what, int extra);
    }

    /**
     * Return true when the info was handled. AndroidMediaPlayer hands it back to MediaPlayer.
     */
    interface OnInfoListener {
        boolean onInfo(IMediaPlayer sender, int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer sender);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer sender);
    }

    interface OnTimedTextListener {
        void onTimedText(IMediaPlayer sender, IjkTimedText text);
    }

    /**
     * sarNum and sarDen form the sample aspect ratio; AndroidMediaPlayer always passes 1, 1.
     */
    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(
                IMediaPlayer sender,
                int width,
                int height,
                int sarNum,
                int sarDen);
    }
}
