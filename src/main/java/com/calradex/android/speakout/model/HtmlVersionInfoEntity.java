/*
 * Version record with an int versionCode, a versionName, a download URL, a description, a publish
 * time, a checksum and a long id.
 */
package com.calradex.android.speakout.model;

public final class HtmlVersionInfoEntity {

    public int versionCode;
    public String versionName;
    public String downUrl;
    public String updateDescription;
    public String publishTime;
    public String checksum;
    public long id;

    /**
     * Prints every field for logging, with string values in quotes.
     */
    @Override
    public String toString() {
        return "HtmlVersionInfoEntity{" +
                "versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", downUrl='" + downUrl + '\'' +
                ", updateDescription='" + updateDescription + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", checksum='" + checksum + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
