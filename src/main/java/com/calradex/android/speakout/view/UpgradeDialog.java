/*
 * Shows a full-screen upgrade prompt with optional version text and yes, no and close controls,
 * reporting the choice to one OnClickListener. The dialog is built once in the constructor. Before
 * show, use setText and setListener, or showDialogView, which does both. Back press and outside
 * taps are disabled, so only the three controls close it.
 */
package com.calradex.android.speakout.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calradex.android.speakout.R;

/**
 * <p> function  :  弹框更新UI页面< p>
 */
public class UpgradeDialog extends Dialog {
    ImageView mCloseIv;
    TextView mTvUpdateVer;
    LinearLayout mLlBottom;
    TextView mTvUpdateYes;
    TextView mTvUpdateNo;

    View view;
    View view_line;
    TextView mTitle;


    private OnClickListener listener;

    public interface OnClickListener {
        void onYes(DialogInterface dialog);

        void onNo(DialogInterface dialog);
    }

    public void setListener(UpgradeDialog.OnClickListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        // Empty or null text hides the version line instead of showing a blank one.
        if (TextUtils.isEmpty(text)) {
            mTvUpdateVer.setVisibility(View.GONE);
        } else {
            mTvUpdateVer.setVisibility(View.VISIBLE);
            mTvUpdateVer.setText(text);
        }
    }

    @Override
    public void show() {
        // Skips showing while the owning activity is finishing; a context that is not an Activity
        // is always shown.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        super.show();
    }

    public UpgradeDialog(Context context) {
        super(context, R.style.MyCommonDialog);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_upgrade, null);

        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // 设置窗口大小
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // 不让窗口后面的背景变暗
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.dimAmount = 0.0f;
        getWindow().setAttributes(attr);

        mTvUpdateVer = findViewById(R.id.tv_update_ver);
        mCloseIv = findViewById(R.id.close_iv);
        mTvUpdateYes = findViewById(R.id.tv_update_yes);
        mTvUpdateNo = findViewById(R.id.tv_update_cancel);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mTvUpdateYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes reports before dismissing, while no and close dismiss first and then report;
                // every path dismisses even without a listener.
                if (null != listener) {
                    listener.onYes(UpgradeDialog.this);
                    dismiss();
                } else {
                    dismiss();
                }

            }
        });
        mTvUpdateNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onNo(UpgradeDialog.this);
                }
            }
        });

        // The close icon behaves the same as the no button.
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onNo(UpgradeDialog.this);
                }
            }
        });


    }

    /**
     * Replaces any listener set earlier, then shows.
     */
    public void showDialogView(String text, UpgradeDialog.OnClickListener listener) {
        setText(text);
        this.listener = listener;
        show();
    }

}
