/*
 * Video playback screen whose data comes from the static videoData, set by start, or from a
 * serializable EXTRA_BEAN extra that takes precedence. With no data it shows a toast and finishes;
 * otherwise initPlayer sets up a NiceVideoPlayer with a TxVideoPlayerController that offers one
 * clarity per video entry. Playback starts at the entry chosen by getDefaultClarityIndex. Playing,
 * ending a trial view and going back each send a broadcast, the last one carrying the fraction
 * watched. Rotation toggles full screen, onStop releases the player, and onDestroy clears the
 * static data.
 */
package com.calradex.android.speakout.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import app.util.IntentUtil;
import app.util.LogUtil;
import app.util.ToastUtils;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.model.VideoInfo;
import com.calradex.android.speakout.model.Videos;
import com.xiao.nicevideoplayer.Clarity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放页
 */
public class ChangeClarityActivity extends BaseActivity {

    /**
     * Static so start can hand it over before launch; it is shared by all instances and set back
     * to null in onDestroy.
     */
    public static Videos videoData;

    private NiceVideoPlayer videoPlayer;

    public static void start(Context context, Videos videoData) {
        ChangeClarityActivity.videoData = videoData;
        Intent intent = new Intent(context, ChangeClarityActivity.class);
        IntentUtil.startActivityFromRight(context, intent);
    }

    private void initPlayer() {
        videoPlayer = findViewById(R.id.nice_video_player);
        videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        videoPlayer.setActivity(this);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle("" + videoData.title);
        controller.setLenght(0);
        // The same index picks both the selected clarity and the starting position, which works
        // because getClarityItems keeps the order of videoData.videos.
        int defaultIndex = getDefaultClarityIndex();
        controller.setClarity(getClarityItems(), defaultIndex);
        controller.setTrySeeDuration(videoData.trySeeDuration);
        controller.setCurrentDuration(videoData.videos.get(defaultIndex).currentTime);
        controller.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // When the trial time runs out, the trial-end broadcast goes first, then the normal back
        // path, which also broadcasts progress.
        controller.setTrySeeListener(new TxVideoPlayerController.TrySeeListener() {
            @Override
            public void onTrySeeEnd() {
                sendTrySeeEndBroadcast();
                onBackPressed();
            }
        });

        LogUtil.info("ChangeClarityActivity", "mVideos.logo : " + videoData.logo);
        Glide.with(this)
                .load(videoData.logo)
                .crossFade()
                .into(controller.imageView());
        videoPlayer.setController(controller);
        // Playback resumes from the saved currentTime of the default entry.
        videoPlayer.start(videoData.videos.get(defaultIndex).currentTime);
        // Sent right after playback starts.
        sendPauseBroadcast();
    }

    /**
     * Builds one Clarity per VideoInfo, in list order, copying the URL, description and dpi.
     */
    public List<Clarity> getClarityItems() {
        List<Clarity> items = new ArrayList<>();
        for (VideoInfo video : videoData.videos) {
            Clarity clarity = new Clarity();
            clarity.videoUrl = video.url;
            clarity.grade = video.dpiDes;
            clarity.p = video.dpi;
            items.add(clarity);
        }
        return items;
    }

    public float getCurrentProgress() {
        // Yields a fraction from 0 to 1: for example, 30000 ms played of 120000 ms gives 0.25.
        // With no player or a zero duration it returns 0 rather than dividing by zero.
        if (videoPlayer == null || videoPlayer.getDuration() == 0) return 0;
        return videoPlayer.getCurrentPosition() / (float) videoPlayer.getDuration();
    }

    /**
     * Returns the first entry whose dpi equals defaultDpi, or 0 when none matches; an entry with a
     * null dpi that is reached before a match throws NullPointerException.
     */
    public int getDefaultClarityIndex() {
        for (int i = 0; i < videoData.videos.size(); i++) {
            if (videoData.videos.get(i).dpi.equals(videoData.defaultDpi)) {
                return i;
            }
        }
        return 0;
    }

    public void sendProgressBroadcast(float progress) {
        Intent intent = new Intent();
        intent.setAction("com.voice.book.video.progress");
        // Receivers read the watched fraction from EXTRA_PARAM1.
        intent.putExtra("EXTRA_PARAM1", progress);
        sendBroadcast(intent);
    }

    public void sendTrySeeEndBroadcast() {
        LogUtil.info("ChangeClarityActivity", "sendTrySeeEndBC -- > ");
        Intent intent = new Intent();
        intent.setAction("com.voice.book.TRYSEE_END");
        sendBroadcast(intent);
    }

    public void sendPauseBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.voice.book..pause");
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // When the player manager reports that it handled back, nothing else happens: no progress
        // broadcast, and the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) {
            return;
        }

        sendProgressBroadcast(getCurrentProgress());
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.info("ChangeClarityActivity", "onConfigurationChanged : " + newConfig.orientation);
        int orientation = newConfig.orientation;
        // Portrait leaves full screen and landscape enters it; any other orientation value is
        // ignored.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (videoPlayer != null) {
                videoPlayer.exitFullScreen(true);
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoPlayer != null) {
                videoPlayer.enterFullScreen(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_clarity);
        // An EXTRA_BEAN in the intent overrides any data set through start.
        if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable("EXTRA_BEAN") != null) {
            videoData = (Videos) getIntent().getExtras().getSerializable("EXTRA_BEAN");
        }
        if (videoData == null) {
            ToastUtils.showShortToast("獲取播放信息出錯");
            finish();
        } else {
            initPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoData = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is released whenever the activity stops, not only on destroy.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }
}
