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
public class b_2 extends tv.danmaku.ijk.media.player.a_2 {

    private final MediaPlayer i;
    private final Object l = new Object();
    private final a_2 j;

    private MediaDataSource k;

    public b_2() {
        // The lock is held only while the MediaPlayer is created.
        synchronized (l) {
            i = new MediaPlayer();
        }
        // Defaults to the music stream. f can change this later.
        i.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // The forwarder holds this player only weakly, so the MediaPlayer's callbacks do not keep
        // the player alive.
        j = new a_2(this);
        t();
    }

    /**
     * Wires one forwarder to every MediaPlayer event. It runs again after release and reset so the
     * wiring is restored.
     */
    private void t() {
        i.setOnPreparedListener(j);
        i.setOnBufferingUpdateListener(j);
        i.setOnCompletionListener(j);
        i.setOnSeekCompleteListener(j);
        i.setOnVideoSizeChangedListener(j);
        i.setOnErrorListener(j);
        i.setOnInfoListener(j);
        i.setOnTimedTextListener(j);
    }

    /**
     * Closes and forgets the data source. A failing close is only printed, and the field is still
     * cleared.
     */
    private void u() {
        if (k != null) {
            try {
                k.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            k = null;
        }
    }

    @Override
    public void c() {
        i.prepareAsync();
    }

    @Override
    public void f(int type) {
        i.setAudioStreamType(type);
    }

    /**
     * Before the player reaches a valid state, the position reads as 0 instead of throwing.
     */
    @Override
    public long getCurrentPosition() {
        try {
            return i.getCurrentPosition();
        } catch (IllegalStateException e) {
            DebugLog.printStackTrace(e);
            return 0;
        }
    }

    /**
     * Like the position, an invalid state gives a duration of 0.
     */
    @Override
    public long getDuration() {
        try {
            return i.getDuration();
        } catch (IllegalStateException e) {
            DebugLog.printStackTrace(e);
            return 0;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void h(Context context, Uri uri, Map<String, String> headers)
            throws IOException {
        i.setDataSource(context, uri, headers);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void i(Surface surface) {
        i.setSurface(surface);
    }

    @Override
    public void pause() {
        i.pause();
    }

    /**
     * Order: the MediaPlayer is released first, then the data source is closed, then the listeners
     * are cleared and the forwarder is wired again.
     */
    @Override
    public void release() {
        i.release();
        u();
        s();
        t();
    }

    /**
     * A reset in a bad state is only logged, so the cleanup below always runs.
     */
    @Override
    public void reset() {
        try {
            i.reset();
        } catch (IllegalStateException e) {
            DebugLog.printStackTrace(e);
        }
        u();
        s();
        t();
    }

    @Override
    public void seekTo(long time) {
        // MediaPlayer takes int milliseconds. For example, 2147483648 ms wraps to a negative value
        // when cast.
        i.seekTo((int) time);
    }

    @Override
    public void start() {
        i.start();
    }

    /**
     * Every callback first reads the weak reference. Once the player is gone, events are dropped
     * and onError and onInfo return false.
     */
    private class a_2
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

        public final WeakReference<tv.danmaku.ijk.media.player.b_2> a;

        public a_2(tv.danmaku.ijk.media.player.b_2 player) {
            a = new WeakReference<tv.danmaku.ijk.media.player.b_2>(player);
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            tv.danmaku.ijk.media.player.b_2 player = a.get();
            if (player == null) {
                return;
            }
            player.k(percent);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            tv.danmaku.ijk.media.player.b_2 player = a.get();
            if (player == null) {
                return;
            }
            player.l();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            tv.danmaku.ijk.media.player.b_2 player = a.get();
            return player != null && player.m(what, extra);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            tv.danmaku.ijk.media.player.b_2 player = a.get();
            return player != null && player.n(what, extra);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            tv.danmaku.ijk.media.player.b_2 player = a.get();
            if (player == null) {
                return;
            }
            player.o();
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            tv.danmaku.ijk.media.player.b_2 player = a.get();
            if (player == null) {
                return;
            }
            player.p();
        }

        @Override
        public void onTimedText(MediaPlayer mp, TimedText text) {
            tv.danmaku.ijk.media.player.b_2 player = a.get();
            if (player == null) {
                return;
            }
            // A null TimedText is passed on as null rather than skipped.
            IjkTimedText data = text != null
                    ? new IjkTimedText(text.getBounds(), text.getText())
                    : null;
            player.q(data);
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            tv.danmaku.ijk.media.player.b_2 player = a.get();
            if (player == null) {
                return;
            }
            // MediaPlayer gives no sample aspect ratio here, so 1:1 is reported.
            player.r(width, height, 1, 1);
        }

    }

}
