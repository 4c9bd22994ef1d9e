/*
 * Serializable description of one tab: display names, normal and selected icon URLs, a target
 * link, an id and flags. BottomInfo.fetchData rewrites link and clears isLocalIcon after parsing.
 */
package com.calradex.android.speakout.model.navigationbar;

import java.io.Serializable;

/**
 * 菜单实体类
 */

public class MenuInfo implements Serializable {
    /**
     * tab名称
     */
    public String name;
    /**
     * tab 中文名称
     */
    public String zhName;
    /**
     * 正常情况下图标
     */
    public String iconNormal;
    /**
     * 选中时图标
     */
    public String iconSelected;
    /**
     * 点击后跳转链接
     */
    public String link;
    /**
     * tab id
     */
    public String id;
    /**
     * 是否内置资源
     */
    public boolean isLocal;
    /**
     * 判断当前链接请求的是内置本地图片还是已缓存的图片
     */
    public boolean isLocalIcon;
    /**
     * 是否展示tab
     */
    public boolean isShow;

    /**
     * The output leaves out zhName and isLocalIcon, and it prints the boolean flags inside quotes.
     */
    @Override
    public String toString() {
        return "MenuInfo{" +
                "name='" + name + '\'' +
                ", iconNormal=" + iconNormal +
                ", iconSelected=" + iconSelected +
                ", link='" + link + '\'' +
                ", id='" + id + '\'' +
                ", isLocal='" + isLocal + '\'' +
                ", isShow='" + isShow + '\'' +
                '}';
    }
}
