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

    /** One queue entry per book: the queue's duplicate test compares book keys. */
    @Override
    public boolean equals(Object o) {
        return o instanceof AliDownloadParam && bookKey != null && bookKey.equals(((AliDownloadParam) o).bookKey);
    }

    @Override
    public int hashCode() {
        return bookKey == null ? 0 : bookKey.hashCode();
    }
}
