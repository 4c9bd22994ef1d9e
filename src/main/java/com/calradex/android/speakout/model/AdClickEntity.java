/*
 * Data holder for an ad click: a type, a toast tip, target params and a URL.
 */
package com.calradex.android.speakout.model;

public class AdClickEntity {

    public int type;
    public String toastTip;
    public Params params;
    public UrlWithParams urlWithParams;

    /**
     * Params and UrlWithParams are non-static inner classes, so each instance needs an enclosing
     * AdClickEntity.
     */
    public class Params {
        public String id;
        public String targetName;
    }

    public class UrlWithParams {
        public String url;
    }
}
