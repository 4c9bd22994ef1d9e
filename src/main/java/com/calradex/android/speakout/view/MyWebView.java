/*
 * A WebView that forwards each scroll change to an optional callback, both as a change and as an
 * absolute position.
 */
package com.calradex.android.speakout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {


    /**
     * May be null, in which case scrolling reports nothing.
     */
    private OnScrollChangedCallback mOnScrollChangedCallback;


    public MyWebView(Context context) {
        super(context);
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // onScroll receives the change since the last call. onTotalScroll receives the absolute
        // scroll offsets.
        if (mOnScrollChangedCallback != null) mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
        if (mOnScrollChangedCallback != null) mOnScrollChangedCallback.onTotalScroll(l, t);
    }

    public void setOnScrollChangedCallback(
            final OnScrollChangedCallback onScrollChangedCallback) {
        // Passing null stops both callbacks.
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    public static interface OnScrollChangedCallback {
        public void onScroll(int dx, int dy);
        public void onTotalScroll(int x, int y);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
