/*
 * Callback that reports a web view scroll as dx and dy values.
 */
package com.calradex.android.speakout.listener;

public interface WebViewScrollListener {
    void onScroll(int dx, int dy);
}
