/*
 * Shows a player screen over the lock screen with the current song's title and cover, the time,
 * the weekday, and previous, play/pause and next buttons. The buttons don't drive playback
 * directly. They send broadcasts limited to this app's package and switch the play/pause icon
 * straight away. Two receivers keep the screen in step with the player; both are registered in
 * onCreate and unregistered in onDestroy. One closes the activity when the display turns on and
 * nothing is playing, and the other refreshes the title, cover and icon from player broadcasts.
 */
package com.calradex.android.speakout.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.model.SongEntity;
import com.calradex.android.speakout.view.SwipeBackLayout;

import java.util.Date;

import app.AppContext;
import app.DisplayOptions;
import app.zalverex.DataManager;
import app.util.ClientUtil;
import app.util.LogUtil;
import api.ImageLoader;

public class LockScreenActivity extends BaseActivity implements View.OnClickListener{
    private ImageView albumImage, preBtn, playPauseBtn, nextBtn;
    private TextView titleText, timeText, weekText;
    /**
     * Read from the "EXTRA_BEAN" extra and may be null, in which case initViews leaves the title
     * and cover unset.
     */
    private SongEntity song;
    private SwipeBackLayout swipeBackLayout;

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                LogUtil.info("LockScreenActivity", "lockScreenReceiver ACTION_SCREEN_ON -->, ");

                // If the screen turns on while the player is playing, the activity stays; with no
                // player, or a paused one, it closes.
                if (AppContext.getInstance().getPlayer() != null && AppContext.getInstance().getPlayer().isPlaying()) {
                    //正在播放时继续留在锁屏界面
                } else {
                    finish();
                }
            }
        }
    };


    private BroadcastReceiver musicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.voice.book.LOCK_SCREEN_BC")) {

                LogUtil.info("LockScreenActivity", "musicInfoReceiver LOCK_SCREEN_BC -->, ");

                if (intent.getExtras() != null) {
                    // This local song shadows the field, so the field keeps the song from the
                    // launching intent.
                    SongEntity song = (SongEntity) intent.getExtras().getSerializable("EXTRA_PARAM1");
                    if (song != null) {

                        // While DataManager reports loading, title_zh is shown; otherwise title.
                        // initViews applies the same rule.
                        if (!DataManager.getInstance().isLoading()) {
                            titleText.setText(song.title);
                        } else {
                            titleText.setText(song.title_zh);
                        }
                        ImageLoader.getInstance().displayImage(song.logo, albumImage, DisplayOptions.getDefault(), R.mipmap.ic_launcher);
                    }

                    // The icon shows pause while playing and play otherwise; with no player, the
                    // icon keeps whatever it showed before.
                    if (AppContext.getInstance().getPlayer() != null) {
                        if (AppContext.getInstance().getPlayer().isPlaying()) {
                            playPauseBtn.setImageResource(R.mipmap.icon_pause_circle_white);
                        } else {
                            playPauseBtn.setImageResource(R.mipmap.icon_play_circle_white);
                        }
                    }
                }

            } else if (action.equals("com.voice.book.status.change")) {
                int status = intent.getIntExtra("EXTRA_PARAM1", 0);
                // Only a status of 6 forces the play icon; every other value, including the
                // default 0 when the extra is absent, changes nothing.
                if (status == 6) {
                    playPauseBtn.setImageResource(R.mipmap.icon_play_circle_white);
                }
            }
        }
    };

    private void initViews() {
        nextBtn = findViewById(R.id.next_btn);
        albumImage = findViewById(R.id.album_iv);
        playPauseBtn = findViewById(R.id.play_pause_btn);
        preBtn = findViewById(R.id.pre_btn);
        titleText = findViewById(R.id.title_text);
        timeText = findViewById(R.id.time_tv);
        weekText = findViewById(R.id.week_tv);

        preBtn.setOnClickListener(this);
        playPauseBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        // Time and weekday are set once here and are not refreshed while the screen stays open.
        timeText.setText(ClientUtil.formatHourMinute(System.currentTimeMillis()));
        weekText.setText(ClientUtil.getChineseWeekday(new Date()));

        if (song != null) {
            if (!DataManager.getInstance().isLoading()) {
                titleText.setText(song.title);
            } else {
                titleText.setText(song.title_zh);
            }

            ImageLoader.getInstance().displayImage(song.logo, albumImage, DisplayOptions.getDefault(), R.mipmap.ic_launcher);
        }


        if (AppContext.getInstance().getPlayer() != null) {
            if (AppContext.getInstance().getPlayer().isPlaying()) {
                playPauseBtn.setImageResource(R.mipmap.icon_pause_circle_white);
            } else {
                playPauseBtn.setImageResource(R.mipmap.icon_play_circle_white);
            }
        }

        swipeBackLayout = findViewById(R.id.swipeback);
        // The swipe layout gets a listener built with this activity; it is the only exit route
        // wired up besides the receivers, since back is ignored.
        swipeBackLayout.setSwipeBackListener(new SwipeBackLayout.SwipeBackFinishActivityListener(this));
    }

    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, intentFilter);
    }

    private void registerMusicReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.voice.book.LOCK_SCREEN_BC");
        intentFilter.addAction("com.voice.book.status.change");
        // On API 33 and later, RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out of
        // musicReceiver; older releases register without the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(musicReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(musicReceiver, intentFilter);
        }
    }

    /**
     * The empty override swallows the back key, so back never closes this screen.
     */
    @Override
    public void onBackPressed() {
    }

    public void sendMediaAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == nextBtn) {
            sendMediaAction("com.voice.book.next");
        } else if (v == playPauseBtn) {
            // With no player, a play/pause tap sends nothing and leaves the icon unchanged.
            if (AppContext.getInstance().getPlayer() != null) {
                if (AppContext.getInstance().getPlayer().isPlaying()) {
                    // The icon is switched right after sending, before the player confirms; a
                    // later LOCK_SCREEN_BC broadcast resets it from the real state.
                    sendMediaAction("com.voice.book..pause");
                    playPauseBtn.setImageResource(R.mipmap.icon_play_circle_white);
                } else {
                    sendMediaAction("com.voice.book.play");
                    playPauseBtn.setImageResource(R.mipmap.icon_pause_circle_white);
                }
            }
        } else if (v == preBtn) {
            sendMediaAction("com.voice.book.previous");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_screen);
        //显示在锁屏之上并解除键盘锁
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        Intent intent = getIntent();

        if (intent != null) {
            if (intent.getExtras() != null) {
                this.song = (SongEntity) intent.getExtras().getSerializable("EXTRA_BEAN");
            }
        }
        // song must be read before initViews, which fills the title and cover from it, and the
        // receivers are registered after the views exist because both of them write to those
        // views.
        initViews();
        registerScreenReceiver();
        registerMusicReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These pair with the two registrations in onCreate; leaving either registered would keep
        // the destroyed activity reachable from the system.
        unregisterReceiver(screenReceiver);
        unregisterReceiver(musicReceiver);
    }
}
