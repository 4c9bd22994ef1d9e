/*
 * Serializable player description: a cover, a live flag, an id, a list of sources and extra
 * options. Every field type is itself serializable (String, boolean, ArrayList, HashMap and the
 * static nested Extra), so the whole object can be passed as one Serializable value.
 */
package com.calradex.android.speakout.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AlPlayerInfo implements Serializable {

    private String cover;
    private boolean isLive;
    private String actId;

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    private Extra extra;
    /**
     * Each source is a string-to-string map, and whoever builds the object chooses its keys.
     */
    private ArrayList<HashMap<String, String>> source;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public ArrayList<HashMap<String, String>> getSource() {
        return source;
    }

    public void setSource(ArrayList<HashMap<String, String>> source) {
        this.source = source;
    }

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    /**
     * Static, so it serializes without pulling in an enclosing AlPlayerInfo instance.
     */
    public static class Extra implements Serializable {
        private boolean isAutoPlay;

        public boolean isAutoPlay() {
            return isAutoPlay;
        }

        public void setAutoPlay(boolean autoPlay) {
            isAutoPlay = autoPlay;
        }
    }


}
