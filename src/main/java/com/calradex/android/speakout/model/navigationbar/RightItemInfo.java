/*
 * Serializable config for one right-side title bar item. type is expected to hold one of the TYPE_
 * strings, and popup holds RightMenuInfo entries.
 */
package com.calradex.android.speakout.model.navigationbar;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 菜单分享时数据
 */

public class RightItemInfo implements Serializable {
    /**
     * 分享--收藏--菜单--图标--不展示
     */
    public static final String TYPE_SHARE ="share";
    public static final String TYPE_COLLECT ="collect";
    public static final String TYPE_MENU ="menu";
    public static final String TYPE_ICON = "icon";
    public static final String TYPE_HIDE = "hide";
    public String id;
    public ArrayList<RightMenuInfo> popup;
    public String type;
    public String icon;
}
