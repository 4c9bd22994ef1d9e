/*
 * Serializable bottom navigation bar config holding a list of items, a colour and a height.
 * fetchData builds a fixed demo config in code rather than reading one, and items use the nested
 * BottomItemInfo type.
 */
package com.calradex.android.speakout.model.navigationbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.AppContext;

import app.util.ScreenUtil;

/**
 * 底部导航配置数据
 */

public class BottomBarInfo implements Serializable {

    public List<BottomItemInfo> items;
    public String color;
    public String height;

    /**
     * Returns four items with ids "0" to "3", one fixed title each, the same yellow text colour
     * and the same icon URL. color stays null. The names array and the loop bound must stay the
     * same length, or names[i] throws.
     */
    public static BottomBarInfo fetchData() {
        BottomBarInfo info = new BottomBarInfo();
        String[] names = new String[]{"评论", "点赞", "发现", "消息"};
        info.items = new ArrayList<>();
        // Height is 46dp converted to pixels for the current screen and stored as text.
        info.height = ScreenUtil.dp2px(AppContext.getInstance().getContext(), 46.0F) + "";
        for (int i = 0; i < 4; i++) {
            BottomItemInfo bottomItemInfo = new BottomItemInfo();
            bottomItemInfo.id = i + "";
            bottomItemInfo.title = names[i];
            bottomItemInfo.textColor = "#ffff00";
            bottomItemInfo.icon = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543992352839&di=012b2776f9138ebc9f43a31ee55d8872&imgtype=0&src=http%3A%2F%2Fimg14.360buyimg.com%2Fn1%2Fjfs%2Ft18439%2F98%2F1494436943%2F276260%2F4155284%2F5acc680eNe1d62fba.jpg";
            info.items.add(bottomItemInfo);
        }
        return info;
    }

    public static class BottomItemInfo implements Serializable {
        public String id;
        /**
         * 文本
         */
        public String title;
        /**
         * 文本颜色
         */
        public String textColor;
        /**
         * icon
         */
        public String icon;
    }
}
