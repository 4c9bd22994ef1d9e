/*
 * Watches touches passing to its children and takes over once a move goes right by more than the
 * touch slop and more than it goes vertically. From then on every child is shifted by the
 * rightward distance from the down point. On lift or cancel the children either jump a full width
 * away and the listener is called, or return to zero. SwipeBackFinishActivityListener closes the
 * activity without a transition.
 */
package com.calradex.android.speakout.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Layout whose content follows a rightward swipe; released past a third of the width it slides
 * out and the listener is told, else it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface SwipeBackListener {
        void onSwipeBack();
    }

    /**
     * Finishes the activity once the panel is swiped away.
     */
    public static class SwipeBackFinishActivityListener implements SwipeBackListener {
        private final Activity activity;

        public SwipeBackFinishActivityListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onSwipeBack() {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    private SwipeBackListener swipeBackListener;
    private final int touchSlop;
    private float downX;
    private float downY;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeBackListener(SwipeBackListener listener) {
        this.swipeBackListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = event.getRawX() - downX;
            // With a slop of 24, a move of 30 right and 10 down is taken, while 30 right and 40
            // down is left to the child.
            return dx > touchSlop && dx > Math.abs(event.getRawY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped at zero, so a leftward drag leaves the content in place instead of moving it
        // left.
        float dx = Math.max(0, event.getRawX() - downX);
        switch (event.getAction()) {
            // Reached only when no child handles the down event; otherwise the down coordinates
            // come from onInterceptTouchEvent.
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setContentOffset(dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On a 1080 px layout, the swipe must pass 360 px to count.
                if (dx > getWidth() / 3f) {
                    setContentOffset(getWidth());
                    if (swipeBackListener != null) {
                        swipeBackListener.onSwipeBack();
                    }
                } else {
                    setContentOffset(0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(offset);
        }
    }
}
