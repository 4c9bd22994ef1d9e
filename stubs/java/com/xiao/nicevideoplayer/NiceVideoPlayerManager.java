package com.xiao.nicevideoplayer;

/**
 * Stand-in for NiceVideoPlayer's player manager (the library is not served here): remembers the player that
 * started last, lets back leave its full screen first and releases it when its page stops.
 */
public class NiceVideoPlayerManager {
    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();
    private NiceVideoPlayer current;

    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    public void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        if (current != null && current != player) {
            current.release();
        }
        current = player;
    }

    public boolean onBackPressd() {
        // Back leaves only full screen here; the library's manager also leaves its tiny window.
        if (current != null && current.isFullScreen()) {
            current.exitFullScreen(false);
            return true;
        }
        return false;
    }

    public void releaseNiceVideoPlayer() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
