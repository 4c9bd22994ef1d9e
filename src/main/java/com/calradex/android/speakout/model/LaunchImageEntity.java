/*
 * Launch image record: an image, time strings, an app id, a numeric id and status, and a url.
 */
package com.calradex.android.speakout.model;

public final class LaunchImageEntity {

    public String image;
    public String createTime;
    public String beginTime;
    public String endTime;
    public String appId;
    /**
     * id and status are ints, so missing values read as 0.
     */
    public int id;
    public int status;
    public String url;

    /**
     * Prints every field for logging.
     */
    @Override
    public String toString() {
        return "LaunchImageEntity{" +
                "image='" + image + '\'' +
                ", createTime='" + createTime + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", appId='" + appId + '\'' +
                ", id=" + id +
                ", status=" + status +
                ", url=" + url +
                '}';
    }
}
