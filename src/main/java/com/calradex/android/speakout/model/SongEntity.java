/*
 * Serializable song record. It holds a url, a logo, album and artist ids and names, an int
 * duration and a title, with _zh variants of the album, artist and title names. It also carries a
 * column id, id, page url, float progress and long total duration, and toString prints every field
 * for logging.
 */
package com.calradex.android.speakout.model;

import java.io.Serializable;

public class SongEntity implements Serializable {

    public String url;
    public String logo;
    public long albumId;
    public String albumName;
    public long artistId;
    public String artistName;
    /**
     * duration is an int and totalDuration a long, and nothing here ties the two together.
     */
    public int duration;
    public String title;
    public String albumName_zh;
    public String artistName_zh;
    public String title_zh;

    public String columnId;

    public String id;

    public String pageUrl;


    public float progress;

    public long totalDuration;

    @Override
    public String toString() {
        return "SongEntity{" +
                "url='" + url + '\'' +
                ", logo='" + logo + '\'' +
                ", albumId=" + albumId +
                ", albumName='" + albumName + '\'' +
                ", artistId=" + artistId +
                ", artistName='" + artistName + '\'' +
                ", duration=" + duration +
                ", title='" + title + '\'' +
                ", albumName_zh='" + albumName_zh + '\'' +
                ", artistName_zh='" + artistName_zh + '\'' +
                ", title_zh='" + title_zh + '\'' +
                ", columnId='" + columnId + '\'' +
                ", id='" + id + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                ", progress=" + progress +
                ", totalDuration=" + totalDuration +
                '}';
    }
}
