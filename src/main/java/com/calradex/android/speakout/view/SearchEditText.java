/*
 * Checks each finger lift on the text field. When the lift lands over the left or right compound
 * drawable, the listener is told and the event is consumed; every other event goes to normal
 * EditText handling.
 */
package com.calradex.android.speakout.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 搜索输入框: 点击左右两侧的 drawable 时回调
 */
public class SearchEditText extends AppCompatEditText {

    private OnDrawableClickListener onDrawableClickListener;

    public interface OnDrawableClickListener {
        void onLeftDrawableClick();

        void onRightDrawableClick();
    }

    public SearchEditText(Context context) {
        super(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDrawableClickListener(OnDrawableClickListener onDrawableClickListener) {
        this.onDrawableClickListener = onDrawableClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onDrawableClickListener != null) {
            // Compound drawables come in the order left, top, right, bottom, so indexes 0 and 2
            // are the sides.
            Drawable[] drawables = getCompoundDrawables();
            Drawable left = drawables[0];
            Drawable right = drawables[2];
            float x = event.getX();
            // A hit area is the padding plus the drawable width: with 16 px padding and a 48 px
            // icon, any x up to 64 counts as the left drawable.
            if (left != null && x <= getPaddingLeft() + left.getBounds().width()) {
                onDrawableClickListener.onLeftDrawableClick();
                return true;
            }
            if (right != null && x >= getWidth() - getPaddingRight() - right.getBounds().width()) {
                onDrawableClickListener.onRightDrawableClick();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
