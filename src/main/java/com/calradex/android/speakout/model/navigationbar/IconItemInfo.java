/*
 * Serializable pair of a string id and an integer status.
 */
package com.calradex.android.speakout.model.navigationbar;

import java.io.Serializable;

public class IconItemInfo implements Serializable {

    /**
     * id
     */
    public String id;
    /**
     * 状态
     */
    public int status;
}
