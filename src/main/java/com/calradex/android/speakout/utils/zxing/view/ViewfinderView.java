/*
 * Paints the scan overlay on every draw: it recomputes the square from the current view size,
 * fills the four strips around it with the mask colour, strokes the outline and draws the laser
 * one step lower than last time. It then schedules a redraw of only the frame area, so the laser
 * keeps moving for as long as the view is drawn.
 */
package com.calradex.android.speakout.utils.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calradex.android.speakout.R;

/**
 * Drawn over the camera preview: a dimmed mask around a centred square frame with a moving
 * laser line, showing where to hold the code.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 50L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private int laserOffset;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The side is three fifths of the shorter edge: on 1080 by 1920 it is 648, giving a frame
        // from (216, 636) to (864, 1284).
        int side = Math.min(width, height) * 3 / 5;
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        paint.setColor(ContextCompat.getColor(getContext(), R.color.viewfinder_mask));
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(ContextCompat.getColor(getContext(), R.color.viewfinder_frame));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);

        if (side > 0) {
            // The laser moves 6 px per frame and wraps to the top once it reaches the side length.
            laserOffset = (laserOffset + 6) % side;
            paint.setColor(ContextCompat.getColor(getContext(), R.color.viewfinder_laser));
            canvas.drawRect(frame.left + 4, frame.top + laserOffset, frame.right - 4, frame.top + laserOffset + 3, paint);
        }
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
