/*
 * Serializable share content: url, title, text and image strings.
 */
package com.calradex.android.speakout.model;

import java.io.Serializable;

public class ShareBean implements Serializable {

    public String url;
    public String title;
    public String text;
    public String image;

}
