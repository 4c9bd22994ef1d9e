/*
 * Serializable config for one title bar menu item: icon path, name, width, height, a hot-badge
 * flag and a count. It has plain getters and setters for each public field.
 */
package com.calradex.android.speakout.model.navigationbar;

import java.io.Serializable;

/**
 * 顶部导航栏菜单项配置信息
 */

public class TitleMenuInfo implements Serializable {
    public String iconPath ;
    public String name ;
    public float width ;
    public float height ;
    public boolean showHot ;
    public int showNum ;
    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isShowHot() {
        return showHot;
    }

    public void setShowHot(boolean showHot) {
        this.showHot = showHot;
    }

    public int getShowNum() {
        return showNum;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    /**
     * super.toString is Object's version, so the output shows only the class name and identity
     * hash, never the field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
