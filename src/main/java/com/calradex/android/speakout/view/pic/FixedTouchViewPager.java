/*
 * Wraps both touch entry points of ViewPager in a catch for IllegalArgumentException. It logs the
 * exception and reports the event as not handled, so the pager drops the gesture instead of
 * passing the exception up.
 */
package com.calradex.android.speakout.view.pic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.util.LogUtil;

/**
 * ViewPager for zoomable pages: a multi-touch gesture that ends inside a PhotoView can leave the
 * pager with a pointer index it no longer has ("pointerIndex out of range"); that event is
 * dropped instead of crashing the screen.
 */
public class FixedTouchViewPager extends ViewPager {

    public FixedTouchViewPager(Context context) {
        super(context);
    }

    public FixedTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            LogUtil.error("FixedTouchViewPager", "onTouchEvent " + ex);
        }
        // False tells the caller the event was not consumed; on the intercept path it also leaves
        // the event to the child.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            LogUtil.error("FixedTouchViewPager", "onInterceptTouchEvent " + ex);
        }
        return false;
    }
}
