/*
 * Callback that receives the Exception when a request fails.
 */
package com.calradex.android.speakout.listener;

public interface ResponseErrorListener {

    /**
     * 请求失败
     */
    void onErrorResponse(Exception e);

}
