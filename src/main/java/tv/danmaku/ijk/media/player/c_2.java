package tv.danmaku.ijk.media.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

/**
 * Player contract: data source, surface, playback control and one setter per event listener.
 */
public interface c_2 {
    void f(int streamtype);

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    void h(Context context, Uri uri,
            Map<String, String> headers) throws IOException;

    void i(Surface surface);

    /**
     * Starts preparing. In b_2 this is asynchronous, and readiness arrives through the e_2
     * listener.
     */
    void c();

    void start();

    void pause();

    void seekTo(long time);

    long getCurrentPosition();

    long getDuration();

    void reset();

    void release();

    void e(a_2 listener);

    void a(b_2 listener);

    void g(c_3 listener);

    void j(d_2 listener);

    void d(e_2 listener);

    void b(h_2 listener);

    interface b_2 {
        void a(c_2 sender);
    }

    interface a_2 {
        void a(c_2 sender, int percent);
    }

    /**
     * Return true when the error was handled. b_2 hands this value back to MediaPlayer.
     */
    interface c_3 {
        boolean a(c_2 sender, int errorId, int errorType);
    }

    /**
     * Return true when the info was handled. b_2 hands this value back to MediaPlayer.
     */
    interface d_2 {
        boolean a(c_2 sender, int infoId, int info);
    }

    interface e_2 {
        void a(c_2 sender);
    }

    interface f_2 {
        void a(c_2 sender);
    }

    interface g_2 {
        void a(c_2 sender, IjkTimedText text);
    }

    /**
     * sarWidth and sarHeight form the sample aspect ratio. b_2 always passes 1 and 1.
     */
    interface h_2 {
        void a(
                c_2 sender,
                int width,
                int height,
                int sarWidth,
                int sarHeight);
    }
}
