/*
 * Keeps the pull-to-refresh gesture from taking sideways drags, so a horizontally swiping child
 * such as a picture pager receives them.
 */
package com.calradex.android.speakout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    // 判断左右滑动的误差距离常量
    private final int ERROR_DISTANCE = 100;
    // 按下时的x坐标
    float downX = 0;
    // 按下时的y坐标
    float downY = 0;
    // 是否滑动图片
    boolean movingPicture = false;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Down records the start point and clears the flag. For later events, a mostly sideways move
     * is never intercepted, and one at least 100px sideways marks the gesture as a picture swipe,
     * after which even vertical moves pass down until the next down. For example, down at (0,0)
     * then a move to (110,20) sets the flag, and a later move to (115,300) is still not
     * intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下
                // 获取x,y坐标
                downX = ev.getX();
                downY = ev.getY();
                movingPicture = false;
                return super.onInterceptTouchEvent(ev);

            default:
                // 其它非down事件
                int xDistance = (int) Math.abs(ev.getX() - downX);
                int yDistance = (int) Math.abs(ev.getY() - downY);

                // 如果左右滑动，不处理，用于滑动图片
                if (xDistance > yDistance) {
                    // 如果xDistance >= ERROR_DISTANCE，说明是希望图片左右滑动
                    if(xDistance >= ERROR_DISTANCE){
                        movingPicture = true;
                    }
                    return false;
                } else {
                    // 已判定为左右滑动图片，不拦截
                    if (movingPicture) {
                        return false;
                    }
                    // 否则使用SwipeRefreshLayout自带的滑动规则判断
                    return super.onInterceptTouchEvent(ev);
                }
        }

    }
}
