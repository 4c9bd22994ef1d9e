/*
 * Serializable image item with a url, a video flag and a video url.
 */
package com.calradex.android.speakout.model;

import java.io.Serializable;

public class LogoBean implements Serializable {

    public String url;

    /**
     * Builds five sample beans, none marked as video: indexes 0, 2 and 4 get the first image url,
     * 1 and 3 get the second, and videoUrl stays null.
     */
    public static LogoBean[] fetchData() {
        int length = 5;
        LogoBean[] bannerBeanList = new LogoBean[length];
        for (int i = 0; i < length; i++) {
            LogoBean bean = new LogoBean();
            bean.isVideo = false;
            if (i % 2 == 0) {
                bean.url = "http://img.pptjia.com/image/20180117/f4b76385a3ccdbac48893cc6418806d5.jpg";
            } else {
                bean.url = "http://img3.imgtn.bdimg.com/it/u=2373144604,3573823380&fm=27&gp=0.jpg";
            }
            bannerBeanList[i] = bean;
        }
        return bannerBeanList;
    }

    public boolean isVideo;
    public String videoUrl;
}
