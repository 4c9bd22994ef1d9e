package com.pili.pldroid.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.SystemClock;

import java.io.IOException;

/**
 * Stand-in for Qiniu PLDroidPlayer's PLMediaPlayer (the SDK, a jar with native libraries, is not served here).
 * It plays through the platform android.media.MediaPlayer and has only the members MyMusicService calls.
 * A new data source replaces the current one, whatever state the player is in.
 */
public class PLMediaPlayer {

    private final MediaPlayer player = new MediaPlayer();
    private long prepareStartTime;

    public PLMediaPlayer(Context context) {
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public void setDataSource(String path) throws IOException {
        player.reset();
        player.setDataSource(path);
    }

    public void prepareAsync() {
        prepareStartTime = SystemClock.elapsedRealtime();
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void seekTo(long position) {
        player.seekTo((int) position);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void setPlaySpeed(float speed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean playing = player.isPlaying();
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            if (!playing) {
                player.pause();
            }
        }
    }

    public void release() {
        player.release();
    }

    public void setOnPreparedListener(final PLOnPreparedListener listener) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared((int) (SystemClock.elapsedRealtime() - prepareStartTime));
            }
        });
    }

    public void setOnCompletionListener(final PLOnCompletionListener listener) {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    public void setOnBufferingUpdateListener(final PLOnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(percent);
            }
        });
    }

    public void setOnSeekCompleteListener(final PLOnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete();
            }
        });
    }

    public void setOnErrorListener(final PLOnErrorListener listener) {
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The platform's what code, such as MediaPlayer.MEDIA_ERROR_UNKNOWN, goes on as
                // errorCode and extra is dropped, whereas PLDroidPlayer reports its own error
                // codes.
                return listener.onError(what);
            }
        });
    }
}
