/*
 * Payment request: a payType string plus a PayloadBean whose fields cover signing, order, price,
 * product and token data.
 */
package com.calradex.android.speakout.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayBean implements Serializable {

    public String payType;
    public PayloadBean payloadBean;


    public static class PayloadBean implements Serializable {
        public String sign;
        public String timestamp;
        public String prepayid;
        public String partnerid;
        /**
         * The JSON key is package, which is a Java keyword and cannot be a field name, so Gson
         * maps that key to packageStr.
         */
        @SerializedName("package")
        public String packageStr;
        public String noncestr;
        /**
         * quantity is an int, while price stays a string as received.
         */
        public int quantity;
        public String currency;
        public String price;
        public String orderId;
        public String description;
        public String clientToken;
        public String Sku;
        public String name;
        public String payload;
    }
}
