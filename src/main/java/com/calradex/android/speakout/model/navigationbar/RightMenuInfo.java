/*
 * Serializable popup entry with icon, id and title strings, as stored in RightItemInfo.popup.
 */
package com.calradex.android.speakout.model.navigationbar;

import java.io.Serializable;

public class RightMenuInfo implements Serializable {
    /**
     * icon
     */
    public String icon;
    /**
     * id
     */
    public String id;
    /**
     * title
     */
    public String title;
}
