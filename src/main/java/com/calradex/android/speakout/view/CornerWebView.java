/*
 * Clips the web view's drawing to a rounded rectangle whose size comes from setRadius rather than
 * from the measured size. It also reports each finger lift to a listener while still passing every
 * touch on to WebView.
 */
package com.calradex.android.speakout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 圆角 WebView: 按 setRadius 给出的宽高和圆角裁剪, 手指抬起时回调 OnTouchScreenListener
 */
public class CornerWebView extends WebView {

    private int width;
    private int height;
    private int radius;
    private final Path path = new Path();
    private OnTouchScreenListener onTouchScreenListener;

    public interface OnTouchScreenListener {
        void onTouchScreen();
    }

    public CornerWebView(Context context) {
        super(context);
    }

    public CornerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width and height are used as given, in canvas pixels; until this is called with a positive
     * radius, nothing is clipped.
     */
    public void setRadius(int width, int height, int radius) {
        this.width = width;
        this.height = height;
        this.radius = radius;
        invalidate();
    }

    public void setOnTouchScreenListener(OnTouchScreenListener onTouchScreenListener) {
        this.onTouchScreenListener = onTouchScreenListener;
    }

    @Override
    public void draw(Canvas canvas) {
        if (radius > 0) {
            // 裁剪区域跟随滚动位置
            path.reset();
            // The rectangle starts at the scroll offset because the view's content is drawn
            // translated by it: scrolled to y 500 with height 400, the clip spans 500 to 900.
            path.addRoundRect(new RectF(getScrollX(), getScrollY(), getScrollX() + width, getScrollY() + height),
                    radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super call below still runs, so the web page receives the lift as well.
        if (event.getAction() == MotionEvent.ACTION_UP && onTouchScreenListener != null) {
            onTouchScreenListener.onTouchScreen();
        }
        return super.onTouchEvent(event);
    }
}
