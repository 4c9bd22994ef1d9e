/*
 * Builds a fixed yes/no dialog from its layout once, in the constructor. Each showDialogView call
 * then fills the texts from a DialogInfo, stores the listener and shows the dialog. Both buttons
 * dismiss first and then call the stored listener with this dialog; with no listener they only
 * dismiss. Back and outside touches do not cancel it, so a user closes it only through its
 * buttons.
 */
package com.calradex.android.speakout.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.model.navigationbar.DialogInfo;

/**
 * 通用确认框: 标题, 信息, 确定/取消
 */
public class CommDialog extends Dialog {
    TextView mTitle;
    TextView mMessage;
    TextView mYes;
    TextView mNo;

    private OnClickListener listener;

    public interface OnClickListener {
        void onYes(DialogInterface dialog);

        void onNo(DialogInterface dialog);
    }

    public CommDialog(Activity activity) {
        super(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_comm, null);
        setContentView(view);
        mTitle = view.findViewById(R.id.comm_title);
        mMessage = view.findViewById(R.id.comm_message);
        mYes = view.findViewById(R.id.comm_yes);
        mNo = view.findViewById(R.id.comm_no);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onYes(CommDialog.this);
                }
            }
        });
        mNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onNo(CommDialog.this);
                }
            }
        });
    }

    /**
     * Empty or null text hides the view with GONE so the layout closes the gap. Non-empty text
     * makes it visible again, which matters when one dialog is reused.
     */
    private static void setText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * 空的标题/信息/取消文字隐藏该项, 确定按钮总是显示
     */
    public void showDialogView(DialogInfo dialogInfo, CommDialog.OnClickListener listener) {
        this.listener = listener;
        setText(mTitle, dialogInfo.title);
        setText(mMessage, dialogInfo.message);
        // An empty yes label keeps whatever text the button already had, from the layout or from
        // an earlier call.
        if (!TextUtils.isEmpty(dialogInfo.yesLabel)) {
            mYes.setText(dialogInfo.yesLabel);
        }
        setText(mNo, dialogInfo.noLabel);
        show();
    }
}
