/*
 * Serializable popup page config. type stores its code as text, while the TYPE_ constants are the
 * matching int codes 1, 2 and 3.
 */
package com.calradex.android.speakout.model.navigationbar;

import java.io.Serializable;

public class WebViewPopupInfo implements Serializable {

    public static final int TYPE_LEFT = 1 ;
    public static final int TYPE_RIGHT = 2 ;
    public static final int TYPE_BOTTOM = 3 ;
    /**
     * link
     */
    public String link;
    /**
     * proportion
     */
    public int proportion;
    /**
     * type: 左1，右2，下3
     */
    public String type;
}
