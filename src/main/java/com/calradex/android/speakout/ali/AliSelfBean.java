/*
 * A per-book download record that combines request fields with state: status, progress, times,
 * size and speed.
 */
package com.calradex.android.speakout.ali;

import com.calradex.android.speakout.model.BaseEntity;

/**
 * ClassName:AliSelfBean
 */

public class AliSelfBean extends BaseEntity{
    public String bookKey;
    public String ossKey;
    public String path;
    public String url;
    public String image;
    public int status;
    public double progress;
    public double startTime;
    public double endTime;
    public double size;
    public double speed;
    public AliDownloadBean.Sts sts;
    public String secret;
    public String title;

    /**
     * Copies only the book key, URL, image and title. webAppId is dropped, and every other field
     * keeps its default (0 or null).
     */
    public static AliSelfBean parse(AliDownloadParam param){
        AliSelfBean selfBean = new AliSelfBean();
        selfBean.bookKey = param.bookKey;
        selfBean.url = param.url;
        selfBean.image = param.image;
        selfBean.title = param.title;
        return selfBean;
    }
}
