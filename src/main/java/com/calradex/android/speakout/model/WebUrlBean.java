/*
 * Holds a web app id, a fragment and untyped params. ParamBean is a non-static inner class, so
 * creating one needs an enclosing WebUrlBean instance.
 */
package com.calradex.android.speakout.model;

public class WebUrlBean {

    public String webAppId;
    public String webAppFragment;
    public Object params;

    public class ParamBean {
        public String id;
        public boolean isTransWindows;
        public Object bookData;
    }
}
