/*
 * Holds one dialog button's label and click callback, both public and mutable; CommonPopupDialog
 * reads them when it builds its buttons.
 */
package com.calradex.android.speakout.view;

/**
 * 弹框中的一个按钮: 文字和点击回调
 */
public class ButtonItem {

    public String label;
    public OnClickListener listener;

    public ButtonItem(String label, OnClickListener listener) {
        this.label = label;
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick();
    }
}
