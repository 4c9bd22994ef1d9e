/*
 * Binds a song to the bar in two ways: the SongEntity variant follows the live player, and the
 * SongInfo variant shows a past record at rest. Both store the song's page URL. A tap on the bar
 * wraps that URL in JSON and opens it through IntentUtil.openMusic when the bar sits in an
 * Activity. The button picks its broadcast from the shared player's state, and the cover spins
 * only while the bar shows playing.
 */
package com.calradex.android.speakout.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.model.SongEntity;
import com.calradex.android.speakout.model.SongInfo;
import com.calradex.android.speakout.model.UrlBean;

import api.ImageLoader;
import app.AppContext;
import app.DisplayOptions;
import app.util.IntentUtil;
import app.util.JsonParser;
import app.zalverex.DataManager;

/**
 * Bottom play bar of the web screens: turning cover, title and a play/pause button. The button
 * asks the page to pause or play (as the lock screen does); a tap on the bar opens the song's
 * now-playing page.
 */
public class PlayBarView extends LinearLayout {
    private final TurningImageView coverView;
    private final TextView titleView;
    private final ImageView playPauseView;
    private String pageUrl;

    public PlayBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_play_bar, this, true);
        coverView = findViewById(R.id.play_bar_cover);
        titleView = findViewById(R.id.play_bar_title);
        playPauseView = findViewById(R.id.play_bar_play_pause);
        playPauseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen from the player's state at tap time. The icon is not
                // changed here; it updates only when setBarView runs again.
                Intent intent = new Intent(isPlaying() ? "com.voice.book..pause" : "com.voice.book.play");
                intent.setPackage(getContext().getPackageName());
                getContext().sendBroadcast(intent);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no page URL yet, or a context that is not an Activity, the tap does
                // nothing.
                if (pageUrl != null && getContext() instanceof Activity) {
                    UrlBean urlBean = new UrlBean();
                    urlBean.url = pageUrl;
                    IntentUtil.openMusic((Activity) getContext(), JsonParser.toJson(urlBean), true);
                }
            }
        });
    }

    /**
     * A missing player counts as not playing.
     */
    private boolean isPlaying() {
        return AppContext.getInstance().getPlayer() != null && AppContext.getInstance().getPlayer().isPlaying();
    }

    /**
     * Shows the service's song; the cover turns and the pause icon shows while the player plays.
     * active false (stopped) shows the song at rest.
     */
    public void setBarView(boolean active, SongEntity song) {
        if (song != null) {
            pageUrl = song.pageUrl;
            // DataManager's isLoading flag selects the _zh title; otherwise the plain title is
            // shown.
            showSong(DataManager.getInstance().isLoading() ? song.title_zh : song.title, song.logo);
        }
        // Playing shows only when the caller passes active and the player really plays. With a
        // null song the texts stay as they were and only the state updates.
        showPlaying(active && isPlaying());
    }

    /**
     * Shows the last play record, at rest.
     */
    public void setBarView(SongInfo record) {
        // Unlike the SongEntity variant, record must not be null.
        pageUrl = record.pageUrl;
        showSong(DataManager.getInstance().isLoading() ? record.song_name_zh : record.song_name, record.pic_radio);
        showPlaying(false);
    }

    private void showSong(String title, String logo) {
        titleView.setText(title);
        ImageLoader.getInstance().displayImage(logo, coverView, DisplayOptions.getDefault(), R.mipmap.ic_launcher);
    }

    private void showPlaying(boolean playing) {
        playPauseView.setImageResource(playing ? R.mipmap.pause_circle_black : R.mipmap.play_circle_black);
        if (playing) {
            coverView.start();
        } else {
            coverView.cancel();
        }
    }

    /**
     * Starts the view one full height down and slides it up to rest in 200 ms. A view not yet laid
     * out has height 0 and simply appears.
     */
    public void animEnter(View view) {
        view.setTranslationY(view.getHeight());
        view.animate().translationY(0).setDuration(200).start();
    }

    /**
     * After sliding down, the view goes GONE and its translation resets, so a later animEnter
     * starts from a clean state.
     */
    public void animExit(final View view) {
        view.animate().translationY(view.getHeight()).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                view.setTranslationY(0);
            }
        }).start();
    }

    public void release() {
        coverView.cancel();
    }
}
