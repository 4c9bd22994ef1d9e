/*
 * Builds a bottom sheet once, in its constructor. The title hides when empty, one inflated button
 * is added per ButtonItem in list order, and the message row closes the sheet. Every row dismisses
 * the dialog before calling its own callback, and a null callback only closes it. The window is
 * pinned to the bottom at full width and content height.
 */
package com.calradex.android.speakout.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calradex.android.speakout.R;

import java.util.List;

/**
 * 底部弹出的操作菜单: 标题, 一组按钮, 最下面的 message 一项用作取消
 */
public class CommonPopupDialog extends Dialog {

    /**
     * With no listener, the message row only closes the dialog.
     */
    public CommonPopupDialog(Context context, String title, List<ButtonItem> buttons, String message) {
        this(context, title, buttons, message, null);
    }

    public CommonPopupDialog(Context context, String title, List<ButtonItem> buttons, String message, final ButtonItem.OnClickListener listener) {
        super(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_popup, null);
        setContentView(view);

        TextView titleTv = view.findViewById(R.id.popup_title);
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }

        LinearLayout buttonsLl = view.findViewById(R.id.popup_buttons);
        if (buttons != null) {
            for (final ButtonItem item : buttons) {
                // Inflating with the parent but without attaching gives the button the container's
                // layout params; addView below attaches it.
                TextView button = (TextView) LayoutInflater.from(context).inflate(R.layout.item_popup_button, buttonsLl, false);
                button.setText(item.label);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (item.listener != null) {
                            item.listener.onClick();
                        }
                    }
                });
                buttonsLl.addView(button);
            }
        }

        // message 一项: 关闭弹框, 有监听时回调
        TextView messageTv = view.findViewById(R.id.popup_message);
        // Unlike the title, this row is never hidden, whatever the text.
        messageTv.setText(message);
        messageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });

        Window window = getWindow();
        if (window != null) {
            // Gravity and layout here apply to the dialog window itself, so the sheet spans the
            // screen width and sits on the bottom edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
