/*
 * Draws a disc centred on the view's bottom-right corner, so only its inner quarter shows, with
 * the close string inside it; fraction, from 0 to 1, scales the radius. startAnim animates
 * fraction from its current value toward 1 or 0. destroy stops any animation and resets fraction,
 * so the next draw paints nothing.
 */
package com.calradex.android.speakout.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calradex.android.speakout.R;

/**
 * Cancel target of the floating window: a quarter disc in the bottom-right corner with a word on
 * it, grown in while the window is dragged and shrunk away when it is let go.
 */
public class CustomCancelView extends View {
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public CustomCancelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        discPaint.setColor(0xCCE53935);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void startAnim(boolean show) {
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current fraction lets a reversed drag shrink the disc from its present
        // size instead of jumping. Cancelling first leaves only one animator writing fraction.
        animator = ValueAnimator.ofFloat(fraction, show ? 1f : 0f).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void destroy() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fraction = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (fraction <= 0) {
            return;
        }
        // On a 300 by 200 view at fraction 0.5 the radius is 100. The text is centred 50 px left
        // of the right edge, with its baseline about 33 px above the bottom.
        float radius = Math.min(getWidth(), getHeight()) * fraction;
        canvas.drawCircle(getWidth(), getHeight(), radius, discPaint);
        String text = getResources().getString(R.string.media_close);
        canvas.drawText(text, getWidth() - radius / 2 - textPaint.measureText(text) / 2, getHeight() - radius / 3, textPaint);
    }
}
