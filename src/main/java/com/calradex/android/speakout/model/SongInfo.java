/*
 * Serializable song record with snake_case names: url, pic_radio, and album, artist and song names
 * with _zh variants. It shares columnId, id, pageUrl, progress and totalDuration with SongEntity,
 * but its name fields differ, so converting between the two means mapping field by field.
 */
package com.calradex.android.speakout.model;

import java.io.Serializable;

public class SongInfo implements Serializable {
    public String url;
    public String pic_radio;
    public String album_title;
    public String artist_name;
    public String song_name;
    public String album_title_zh;
    public String artist_name_zh;
    public String song_name_zh;

    public String columnId;

    public String id;

    public String pageUrl;

    public float progress;

    public long totalDuration;

    /**
     * Prints every field for logging.
     */
    @Override
    public String toString() {
        return "SongInfo{" +
                "url='" + url + '\'' +
                ", pic_radio='" + pic_radio + '\'' +
                ", album_title='" + album_title + '\'' +
                ", artist_name='" + artist_name + '\'' +
                ", song_name='" + song_name + '\'' +
                ", album_title_zh='" + album_title_zh + '\'' +
                ", artist_name_zh='" + artist_name_zh + '\'' +
                ", song_name_zh='" + song_name_zh + '\'' +
                ", columnId='" + columnId + '\'' +
                ", id='" + id + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                ", progress=" + progress +
                ", totalDuration=" + totalDuration +
                '}';
    }
}
