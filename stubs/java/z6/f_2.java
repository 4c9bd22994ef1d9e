package z6;

import com.xiao.nicevideoplayer.NiceVideoPlayer;

/**
 * Stand-in for NiceVideoPlayer's player manager (the library is not served here): remembers the player that
 * started last, lets back leave its full screen first (b) and releases it when its page stops (c).
 */
public class f_2 {
    private static final f_2 INSTANCE = new f_2();
    private NiceVideoPlayer current;

    public static f_2 a() {
        return INSTANCE;
    }

    public void d(NiceVideoPlayer player) {
        if (current != null && current != player) {
            current.release();
        }
        current = player;
    }

    public boolean b() {
        if (current != null && current.isFullScreen()) {
            current.A(false);
            return true;
        }
        return false;
    }

    public void c() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
