package com.calradex.android.speakout.ali;

/**
 * ClassName:AliDownloadParam
 */

public class AliDownloadParam {
    /**
     * AliSelfBean.parse copies bookKey, url, image and title, but not webAppId.
     */
    public String bookKey;
    public String url;
    public String webAppId;
    public String image;
    public String title;
}
