/*
 * A plain holder for two doubles, lag and lng, and four place-name strings.
 */
package com.calradex.android.speakout.model;

public class LocationInfo {
    public double lag;
    public double lng;
    public String country;
    public String province;
    public String city;
    public String district;
}
