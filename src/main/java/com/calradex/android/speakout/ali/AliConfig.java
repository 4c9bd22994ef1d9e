/*
 * Constants for the object storage bucket name and endpoint.
 */
package com.calradex.android.speakout.ali;

/**
 * ClassName:AliConfig
 */

public class AliConfig {
    public static final String BUCKET_NAME = "YOUR_BUCKET_NAME";
    public static final String END_POINT = "https://oss-cn-hongkong.aliyuncs.com";
}
