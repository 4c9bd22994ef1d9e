/*
 * Wraps OkHttp's HttpLoggingInterceptor at BASIC level and routes its lines to LogUtil.debug, so
 * headers and bodies are never written.
 */
package com.calradex.android.speakout.listener;

import java.io.IOException;

import app.util.LogUtil;
import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Logs each request line and its response status (debug builds only, see HttpManager).
 */
public class LogInterceptor implements Interceptor {

    private final HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            LogUtil.debug("LogInterceptor", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BASIC);

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Delegating proceeds the chain, so the request still runs unchanged.
        return logging.intercept(chain);
    }
}
