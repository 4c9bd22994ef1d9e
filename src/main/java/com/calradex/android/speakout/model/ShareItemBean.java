/*
 * Share option with a name, an int icon and a platform name, all set in the constructor.
 */
package com.calradex.android.speakout.model;

public class ShareItemBean {
    public String name;
    public int icon;
    public String platName;

    public ShareItemBean(String name, int icon, String platName) {
        this.name = name;
        this.icon = icon;
        this.platName = platName;
    }
}
