/*
 * A plain holder with public fields and no logic; a field the page leaves out stays null.
 */
package com.calradex.android.speakout.js.jsbean;

/**
 * Title bar settings a page hands to IJsSupportWebApi.setNavigationBar; unset fields are left as
 * they are.
 */
public class NavigationBarInfo {
    public String title;
    /**
     * "#rrggbb"
     */
    public String titleColor;
    /**
     * Bar background, "#rrggbb"
     */
    public String color;
}
