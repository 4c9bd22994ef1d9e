/*
 * Generic callback that receives a successful request's response of type T.
 */
package com.calradex.android.speakout.listener;

public interface ResponseListener<T> {
    /**
     * 请求成功
     */
    void onResponse(T response);
}
