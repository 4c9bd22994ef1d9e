/*
 * Plain holder of app, system, device and carrier fields in the jsbean package; toString prints
 * every field and quotes the strings.
 */
package com.calradex.android.speakout.js.jsbean;

public class DeviceInfo {

    public String appVersion;
    public String versionCode;
    public String system;
    public String systemVersion;
    public String deviceName;
    /**
     * networkStatus and carrier are ints, so an unset value reads as 0 rather than null.
     */
    public int networkStatus;
    public int carrier;
    public String carrierName;
    public String deviceId;
    public String imei;
    public String imsi;

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "appVersion='" + appVersion + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", system='" + system + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", networkStatus=" + networkStatus +
                ", carrier=" + carrier +
                ", carrierName='" + carrierName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", imei='" + imei + '\'' +
                ", imsi='" + imsi + '\'' +
                '}';
    }
}
