/*
 * Serializable navigation target: a full-path flag, a url, untyped params, a frUrl and a toast
 * tip.
 */
package com.calradex.android.speakout.model;

import java.io.Serializable;

public class UrlBean implements Serializable  {

    public boolean isFullPath;
    public String url;
    /**
     * params is an Object, so its shape is whatever the producer stored, and toString falls back
     * on that object's own toString.
     */
    public Object params;
    public String frUrl;
    public String toastTip;

    @Override
    public String toString() {
        return "UrlBean{" +
                "isFullPath=" + isFullPath +
                ", url='" + url + '\'' +
                ", params=" + params +
                ", frUrl=" + frUrl +
                ", toastTip='" + toastTip + '\'' +
                '}';
    }

}
