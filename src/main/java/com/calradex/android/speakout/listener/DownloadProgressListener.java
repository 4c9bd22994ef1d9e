/*
 * Progress callback that takes bytes read so far, the total content length and a done flag.
 */
package com.calradex.android.speakout.listener;

/**
 * 类描述:下载进度监听
 */
public interface DownloadProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
