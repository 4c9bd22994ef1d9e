/*
 * Serializable video record with its VideoInfo variants, a default dpi choice, a cover image and
 * the longest allowed trial-viewing duration.
 */
package com.calradex.android.speakout.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Videos implements Serializable {
    public String title ;
    public long length ;
    public String logo ;//视频封面
    public ArrayList<VideoInfo> videos ;
    public String defaultDpi ;
    public long trySeeDuration; //最多可试看时长
}
