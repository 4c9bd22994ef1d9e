/*
 * Serializable payment result with client, result, type and orderId strings and an untyped rawData
 * object.
 */
package com.calradex.android.speakout.model;

import java.io.Serializable;

public class PayPayPalResult implements Serializable {

    public String client;
    public String result;
    public String type;
    public String orderId;
    public Object rawData;
}
