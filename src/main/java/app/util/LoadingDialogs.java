/*
 * Manages one shared loading dialog and offers a helper for a two-button CommDialog. The static
 * loadingDialog field allows one loading dialog at a time. The show methods build and show a
 * dialog only when the field is null and return null otherwise. dismissLoading closes the dialog
 * and clears the field so the next show can create another, so each successful show should be
 * paired with dismissLoading.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.model.navigationbar.DialogInfo;
import com.calradex.android.speakout.view.CommDialog;

public class LoadingDialogs {

    public static Dialog loadingDialog;

    /**
     * Works when nothing is showing. The field is cleared either way, which also drops a dialog
     * that was hidden by other means.
     */
    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Fills a DialogInfo with the message and button labels and hands the listener to CommDialog,
     * which handles the clicks.
     */
    public static void showCommDialog(Activity activity, String message, String yesLabel, String noLabel, CommDialog.OnClickListener listener) {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.message = message;
        dialogInfo.yesLabel = yesLabel;
        dialogInfo.noLabel = noLabel;
        CommDialog commDialog = new CommDialog(activity);
        commDialog.showDialogView(dialogInfo, listener);
    }


    /**
     * 自定义加载框
     */
    public static Dialog showLoadingWithText(Context context, String text, final OnBackListener onBackListener) {
        // A call while a dialog is held returns null and leaves that dialog and its text
        // unchanged.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(context, R.style.dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_view, null);
            loadingDialog.setContentView(view);
            // Null or empty text keeps the layout's default text in load_text.
            if (!TextUtils.isEmpty(text)) {
                ((TextView) view.findViewById(R.id.load_text)).setText(text);
            }
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The back press is consumed on key-down and passed to the listener. The
                    // dialog is not cancelable, so it stays open and the listener decides whether
                    // to dismiss it.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (onBackListener != null) {
                            onBackListener.onBack();
                        }
                        return true;
                    }
                    return false;
                }
            });
            // Neither back nor a touch outside closes the dialog.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            return loadingDialog;
        }
        return null;
    }


    /**
     * 自定义加载框
     */
    public static Dialog showLoading(Context context, final OnBackListener onBackListener) {
        // Same as showLoadingWithText but without a message. Here the listeners are set before
        // show(), with the same effect.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(context, R.style.dialog);
            loadingDialog.setContentView(R.layout.layout_loading_view);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (onBackListener != null) {
                            onBackListener.onBack();
                        }
                        return true;
                    }
                    return false;
                }
            });
            loadingDialog.show();
            return loadingDialog;
        }
        return null;
    }

    public interface OnBackListener {
        void onBack();
    }

}
