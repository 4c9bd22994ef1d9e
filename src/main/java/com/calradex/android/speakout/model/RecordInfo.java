/*
 * Serializable record with a url, ids, a float progress, a long total duration and a nested
 * SongInfo.
 */
package com.calradex.android.speakout.model;

import java.io.Serializable;

public class RecordInfo implements Serializable {

    public String url;

    public String id;

    public String columnId;

    public float progress;

    public long totalDuration;

    public SongInfo audioInfo;
}
