/*
 * Serializable video record with a url, a dpi and its description, and a long currentTime.
 */
package com.calradex.android.speakout.model;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    public String url;
    public String dpiDes;

    public long currentTime;
    public String dpi;

    @Override
    public String toString() {
        return "VideoInfo{" +
                "url='" + url + '\'' +
                ", currentTime=" + currentTime +
                ", dpi='" + dpi + '\'' +
                '}';
    }
}
