/*
 * A storage response holding an object key, a secret and temporary STS credentials. toString
 * prints Sts using its default form.
 */
package com.calradex.android.speakout.ali;

import com.calradex.android.speakout.model.BaseEntity;

/**
 * ClassName:AliDownloadBean
 */

public class AliDownloadBean extends BaseEntity{
    public String ossKey;
    public String secret;
    public Sts sts;

    @Override
    public String toString() {
        return "AliDownloadBean{" +
                "ossKey='" + ossKey + '\'' +
                ", secret='" + secret + '\'' +
                ", sts='" + sts + '\'' +
                '}';
    }

    /**
     * A non-static inner class, so instances are tied to an enclosing AliDownloadBean.
     */
    public class Sts{
        public String securityToken;
        public String accessKeyId;
        public String accessKeySecret;
        public String expiration;

    }

}
