/*
 * Serializable top title bar config with visibility and search flags and left and right lists of
 * TitleMenuInfo entries. The accessors only read or write the public fields, so both routes see
 * the same state.
 */
package com.calradex.android.speakout.model.navigationbar;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 顶部导航栏数据配置信息
 */

public class TitleBarInfo implements Serializable {

    /**
     * disabled：是否显示顶部导航，true不显示
     */
    public boolean disabled = true ;
    /**
     * isSearch：是否显示搜索框
     */
    public boolean isSearch ;
    public ArrayList<TitleMenuInfo> left ;
    public ArrayList<TitleMenuInfo> right ;
    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    public ArrayList<TitleMenuInfo> getLeft() {
        return left;
    }

    public void setLeft(ArrayList<TitleMenuInfo> left) {
        this.left = left;
    }

    public ArrayList<TitleMenuInfo> getRight() {
        return right;
    }

    public void setRight(ArrayList<TitleMenuInfo> right) {
        this.right = right;
    }
}
