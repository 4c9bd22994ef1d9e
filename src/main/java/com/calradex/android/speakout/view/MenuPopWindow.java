/*
 * Shows a list of RightMenuInfo rows in a focusable popup of the given size over a translucent
 * dark background. Item clicks go to the listener that setOnItemClickListener installs. A tap on
 * the popup's own view outside the list dismisses it.
 */
package com.calradex.android.speakout.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.model.navigationbar.RightMenuInfo;

import java.util.ArrayList;

import adapter.WebViewPopupAdapter;

/**
 * 标题栏右侧菜单弹框: 列出 RightMenuInfo, 点击列表外区域关闭
 */
public class MenuPopWindow extends PopupWindow {

    private ListView listView;

    public MenuPopWindow(Context context, int width, int height, ArrayList<RightMenuInfo> list) {
        View menuView = LayoutInflater.from(context).inflate(R.layout.menu_pop_window, null);
        listView = menuView.findViewById(R.id.menu_list);
        listView.setAdapter(new WebViewPopupAdapter(context, list));
        // This click fires only for taps the list does not take, so it closes the menu the way an
        // outside touch does.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(menuView);
        setWidth(width);
        setHeight(height);
        // Together with the background drawable below, these let taps outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x7f000000));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * 显示在 anchor 下方
     */
    public void show(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }
}
