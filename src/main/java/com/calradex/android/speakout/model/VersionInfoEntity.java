/*
 * App version record: an int versionCode, a versionName, a download url, a description and a
 * publish time, all printed by toString.
 */
package com.calradex.android.speakout.model;

public final class VersionInfoEntity {

    /**
     * versionCode is the only numeric field; versionName is free text.
     */
    public int versionCode;
    public String versionName;
    public String downUrl;
    public String updateDescription;
    public String publishTime;

    @Override
    public String toString() {
        return "VersionInfoEntity{" +
                "versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", downUrl='" + downUrl + '\'' +
                ", updateDescription='" + updateDescription + '\'' +
                ", publishTime='" + publishTime + '\'' +
                '}';
    }
}
