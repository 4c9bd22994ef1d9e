/*
 * Adds nothing to the library's classic header; it only exposes the context constructor under this
 * class name.
 */
package com.calradex.android.speakout.view;

import android.content.Context;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/**
 * 下拉刷新头部: ultra-ptr 的经典头部 (箭头, 下拉刷新/释放刷新/刷新中文字, 上次更新时间)
 */
public class PeiDefaultHeader extends PtrClassicDefaultHeader {

    public PeiDefaultHeader(Context context) {
        super(context);
    }
}
