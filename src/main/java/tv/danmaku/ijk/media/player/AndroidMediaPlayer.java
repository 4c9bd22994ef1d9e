/*
 * Adapts the platform MediaPlayer to the IMediaPlayer interface. Playback calls go straight to the
 * wrapped MediaPlayer. Its events come back through one inner forwarder, which reaches this player
 * only through a weak reference and then calls the base class's notify methods. release and reset
 * tear down in a fixed order and reattach the forwarder, so the internal wiring survives while the
 * caller's listeners are dropped. Position and duration turn an illegal state into 0.
 */
package tv.danmaku.ijk.media.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import tv.danmaku.ijk.media.player.pragma.DebugLog;

/**
 * Player backed by the platform MediaPlayer. It forwards every MediaPlayer callback to the
 * listeners kept in the base class.
 */
public class AndroidMediaPlayer extends AbstractMediaPlayer {

    /**
     * Created once in the constructor and never replaced, so release and reset act on this same
     * object.
     */
    private final MediaPlayer mInternalMediaPlayer;
    private final Object mInitLock = new Object();
    /**
     * One object implements all eight MediaPlayer listener interfaces, so a single reference
     * serves every event.
     */
    private final AndroidMediaPlayerListenerHolder mInternalListenerAdapter;

    private MediaDataSource mMediaDataSource;

    public AndroidMediaPlayer() {
        // The lock is held only while the MediaPlayer is created.
        synchronized (mInitLock) {
            mInternalMediaPlayer = new MediaPlayer();
        }
        // Defaults to the music stream. setAudioStreamType can change this later.
        mInternalMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // The forwarder holds this player only weakly, so the MediaPlayer's callbacks do not keep
        // the player alive.
        mInternalListenerAdapter = new AndroidMediaPlayerListenerHolder(this);
        // Runs last in the constructor, after the forwarder exists, since every setter needs it.
        attachInternalListeners();
    }

    /**
     * Wires one forwarder to every MediaPlayer event. It runs again after release and reset so the
     * wiring is restored.
     */
    private void attachInternalListeners() {
        mInternalMediaPlayer.setOnPreparedListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnBufferingUpdateListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnCompletionListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnSeekCompleteListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnVideoSizeChangedListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnErrorListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnInfoListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnTimedTextListener(mInternalListenerAdapter);
    }

    /**
     * Closes and forgets the data source. A failing close is only printed, and the field is still
     * cleared.
     */
    private void releaseMediaDataSource() {
        if (mMediaDataSource != null) {
            try {
                // Closing first and clearing afterwards means a second call finds null and does
                // nothing.
                mMediaDataSource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mMediaDataSource = null;
        }
    }

    @Override
    public void prepareAsync() {
        // Preparation finishes later, and the forwarder's onPrepared then fires notifyOnPrepared.
        mInternalMediaPlayer.prepareAsync();
    }

    @Override
    public void setAudioStreamType(int type) {
        // Replaces the STREAM_MUSIC default set in the constructor.
        mInternalMediaPlayer.setAudioStreamType(type);
    }

    /**
     * Before the player reaches a valid state, the position reads as 0 instead of throwing.
     */
    @Override
    public long getCurrentPosition() {
        try {
            // MediaPlayer returns int milliseconds, widened here to long.
            return mInternalMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            DebugLog.printStackTrace(e);
            // A player at the very start also reports 0, so callers cannot tell these two cases
            // apart.
            return 0;
        }
    }

    /**
     * Like the position, an invalid state gives a duration of 0.
     */
    @Override
    public long getDuration() {
        try {
            return mInternalMediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            DebugLog.printStackTrace(e);
            // MediaPlayer itself can give -1 when no duration is known; only the exception path
            // gives 0.
            return 0;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException {
        mInternalMediaPlayer.setDataSource(context, uri, headers);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setSurface(Surface surface) {
        mInternalMediaPlayer.setSurface(surface);
    }

    @Override
    public void pause() {
        mInternalMediaPlayer.pause();
    }

    /**
     * Order: the MediaPlayer is released first, then the data source is closed, then the listeners
     * are cleared and the forwarder is wired again.
     */
    @Override
    public void release() {
        // Releasing the MediaPlayer first means it has stopped using its source before that source
        // is closed.
        mInternalMediaPlayer.release();
        releaseMediaDataSource();
        // From here on the caller's listeners are gone and must be set again before the player is
        // reused.
        resetListeners();
        // Reattaching keeps the MediaPlayer's events routed through the forwarder for any later
        // use.
        attachInternalListeners();
    }

    /**
     * A reset in a bad state is only logged, so the cleanup below always runs.
     */
    @Override
    public void reset() {
        try {
            // reset returns MediaPlayer to its idle state, where it needs a data source again
            // before it can play.
            mInternalMediaPlayer.reset();
        } catch (IllegalStateException e) {
            DebugLog.printStackTrace(e);
        }
        // The cleanup matches release, so both leave the same listener and data-source state.
        releaseMediaDataSource();
        resetListeners();
        attachInternalListeners();
    }

    @Override
    public void seekTo(long time) {
        // MediaPlayer takes int milliseconds. For example, 2147483648 ms wraps to a negative value
        // when cast.
        mInternalMediaPlayer.seekTo((int) time);
    }

    @Override
    public void start() {
        mInternalMediaPlayer.start();
    }

    /**
     * Every callback first reads the weak reference. Once the player is gone, events are dropped
     * and onError and onInfo return false.
     */
    private class AndroidMediaPlayerListenerHolder
            implements
            MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnSeekCompleteListener,
            MediaPlayer.OnVideoSizeChangedListener,
            MediaPlayer.OnErrorListener,
            MediaPlayer.OnInfoListener,
            MediaPlayer.OnTimedTextListener
    {

        public final WeakReference<AndroidMediaPlayer> mWeakMediaPlayer;

        public AndroidMediaPlayerListenerHolder(AndroidMediaPlayer player) {
            // Created once per player in its constructor, so one weak reference serves every event
            // for the player's lifetime.
            mWeakMediaPlayer = new WeakReference<AndroidMediaPlayer>(player);
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Read once into a local, so the player cannot vanish between the null check and the
            // call.
            AndroidMediaPlayer player = mWeakMediaPlayer.get();
            if (player == null) {
                return;
            }
            player.notifyOnBufferingUpdate(percent);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            AndroidMediaPlayer player = mWeakMediaPlayer.get();
            if (player == null) {
                return;
            }
            player.notifyOnCompletion();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            AndroidMediaPlayer player = mWeakMediaPlayer.get();
            // With the player gone, false tells MediaPlayer the error was not handled, and
            // MediaPlayer then goes on to onCompletion, which is dropped in the same way.
            return player != null && player.notifyOnError(what, extra);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            AndroidMediaPlayer player = mWeakMediaPlayer.get();
            // false here likewise means the info event was not handled.
            return player != null && player.notifyOnInfo(what, extra);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            AndroidMediaPlayer player = mWeakMediaPlayer.get();
            if (player == null) {
                return;
            }
            player.notifyOnPrepared();
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            AndroidMediaPlayer player = mWeakMediaPlayer.get();
            if (player == null) {
                return;
            }
            player.notifyOnSeekComplete();
        }

        @Override
        public void onTimedText(MediaPlayer mp, TimedText text) {
            AndroidMediaPlayer player = mWeakMediaPlayer.get();
            if (player == null) {
                return;
            }
            // A null TimedText is passed on as null rather than skipped.
            IjkTimedText data = text != null
                    ? new IjkTimedText(text.getBounds(), text.getText())
                    : null;
            // Only the bounds and text of the platform TimedText reach the listener.
            player.notifyOnTimedText(data);
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // MediaPlayer reports 0 for width and height when there is no video or the size is not
            // yet known, and such values are forwarded as they are.
            AndroidMediaPlayer player = mWeakMediaPlayer.get();
            if (player == null) {
                return;
            }
            // MediaPlayer gives no sample aspect ratio here, so 1:1 is reported.
            player.notifyOnVideoSizeChanged(width, height, 1, 1);
        }

    }

}
