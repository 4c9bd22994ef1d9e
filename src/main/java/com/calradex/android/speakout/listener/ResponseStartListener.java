package com.calradex.android.speakout.listener;

/**
 * Callback fired when a request starts; it takes no arguments.
 */
public interface ResponseStartListener {

    /**
     * 请求开始
     */
    void onResponseStart();

}
