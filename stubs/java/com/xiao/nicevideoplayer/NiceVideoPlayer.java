package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.pragma.DebugLog;

/**
 * Stand-in for NiceVideoPlayer's video view (a private fork of the library; not served here). It plays the
 * controller's chosen clarity through the app's own platform-player adapter tv.danmaku.ijk.media.player.AndroidMediaPlayer,
 * shows the picture on a TextureView, starts at a given position and keeps it across a clarity switch.
 * Positions and durations are in milliseconds. The platform player is the only player type it has.
 */
public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    /** The platform MediaPlayer. */
    public static final int TYPE_NATIVE = 222;

    private Activity activity;
    private TxVideoPlayerController controller;
    private tv.danmaku.ijk.media.player.AndroidMediaPlayer player;
    private Surface surface;
    private long startPosition;
    private boolean prepared;
    private boolean fullScreen;

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only the platform player (TYPE_NATIVE) exists in this stand-in. */
    public void setPlayerType(int playerType) {
    }

    /** The activity whose window and orientation full screen changes. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setController(TxVideoPlayerController controller) {
        this.controller = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.attach(this);
    }

    /** Starts the controller's chosen clarity at position (ms). */
    public void start(long position) {
        startPosition = position;
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        open(controller.url());
    }

    void switchClarity(String url) {
        startPosition = getCurrentPosition();
        open(url);
    }

    private void open(String url) {
        releasePlayer();
        player = new tv.danmaku.ijk.media.player.AndroidMediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
            if (startPosition > 0) {
                mp.seekTo(startPosition);
            }
            controller.onStarted();
        });
        try {
            player.setDataSource(getContext(), Uri.parse(url), null);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (IOException e) {
            DebugLog.printStackTrace(e);
        }
    }

    void pause() {
        if (prepared) {
            player.pause();
        }
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** Enters full screen; rotated says the screen has already turned, so no orientation is requested. */
    public void enterFullScreen(boolean rotated) {
        // Full screen here only sets the window flag and asks for landscape; the library's player
        // also moves its container into the activity's content view on entering, and back out on
        // exit.
        fullScreen = true;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!rotated) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /** Leaves full screen; rotated as in enterFullScreen. */
    public void exitFullScreen(boolean rotated) {
        fullScreen = false;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!rotated) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void release() {
        releasePlayer();
        controller.stop();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
