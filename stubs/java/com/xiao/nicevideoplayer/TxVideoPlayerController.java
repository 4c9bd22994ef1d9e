package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the fork's NiceVideoPlayer controller (not served here): cover, back button, title, time and
 * one button per clarity over the video; a tap on a clarity switches to it at the current position. With a
 * trial duration set, playback pauses once the position reaches it and the trial listener is told once.
 * Times are in milliseconds.
 */
public class TxVideoPlayerController extends FrameLayout {

    public interface TrySeeListener {
        void onTrySeeEnd();
    }

    private final ImageView coverView;
    private final TextView backView;
    private final TextView titleView;
    private final TextView timeView;
    private final LinearLayout clarityBar;
    private NiceVideoPlayer player;
    private List<Clarity> clarities = new ArrayList<>();
    private int clarityIndex;
    private long length;
    private long trySeeDuration;
    private TrySeeListener trySeeListener;
    private boolean trySeeEnded;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long position = player.getCurrentPosition();
            showTime(position);
            if (trySeeDuration > 0 && position >= trySeeDuration) {
                if (!trySeeEnded) {
                    trySeeEnded = true;
                    player.pause();
                    if (trySeeListener != null) {
                        trySeeListener.onTrySeeEnd();
                    }
                }
                return;
            }
            postDelayed(this, 500);
        }
    };

    /**
     * Only the cover, back, title, time and clarity buttons exist here; the library's controller
     * also has play and pause, a seek bar and a full-screen button.
     */
    public TxVideoPlayerController(Context context) {
        super(context);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        backView = label(context, "返回");
        titleView = label(context, "");
        top.addView(backView);
        top.addView(titleView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        timeView = label(context, "");
        clarityBar = new LinearLayout(context);
        bottom.addView(timeView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottom.addView(clarityBar);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 16, 16, 16);
        return view;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLenght(long length) {
        this.length = length;
    }

    /** The clarities and the index of the one to start with. */
    public void setClarity(List<Clarity> clarities, int defaultIndex) {
        this.clarities = clarities;
        clarityIndex = defaultIndex;
        clarityBar.removeAllViews();
        for (int i = 0; i < clarities.size(); i++) {
            final int index = i;
            TextView button = label(getContext(), clarities.get(i).grade);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index != clarityIndex) {
                        clarityIndex = index;
                        markClarity();
                        player.switchClarity(url());
                    }
                }
            });
            clarityBar.addView(button);
        }
        markClarity();
    }

    private void markClarity() {
        for (int i = 0; i < clarityBar.getChildCount(); i++) {
            ((TextView) clarityBar.getChildAt(i)).setTextColor(i == clarityIndex ? Color.YELLOW : Color.WHITE);
        }
    }

    public void setTrySeeDuration(long trySeeDuration) {
        this.trySeeDuration = trySeeDuration;
    }

    /** The position playback starts from, shown until the video plays. */
    public void setCurrentDuration(long position) {
        showTime(position);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setTrySeeListener(TrySeeListener listener) {
        trySeeListener = listener;
    }

    /** The cover image, shown until the video plays. */
    public ImageView imageView() {
        return coverView;
    }

    void attach(NiceVideoPlayer player) {
        this.player = player;
    }

    String url() {
        return clarities.get(clarityIndex).videoUrl;
    }

    void onStarted() {
        coverView.setVisibility(GONE);
        removeCallbacks(tick);
        post(tick);
    }

    void stop() {
        removeCallbacks(tick);
    }

    private void showTime(long position) {
        long total = length > 0 ? length : (player != null ? player.getDuration() : 0);
        timeView.setText(format(position) + " / " + format(total));
    }

    private static String format(long ms) {
        // Minutes run past 59 here, with no hour field: 3725000 ms is 3725 s and shows as 62:05,
        // where the library's formatter shows the hours as a field of their own.
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
