/*
 * Shows CommonPopupDialog popups over an Activity and keeps a single current dialog. Each show
 * call first checks that the Activity can still host a dialog, dismisses any popup already
 * showing, then builds, configures and shows a new one. The listener variant also routes
 * cancellation to the same listener, and the two showPopup methods are the title-less forms of the
 * common ones.
 */
package app.zalverex;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.view.ButtonItem;
import com.calradex.android.speakout.view.CommonPopupDialog;

import java.util.List;

import app.util.LogUtil;

public class DialogManager {
    private Context context;
    private AlertDialog.Builder builder;
    /**
     * Both default to true and are applied to every popup shown; nothing shown here changes them.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private Dialog dialog;

    public DialogManager(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        // A plain dialog is created up front so the field is never null when the first show call
        // checks isShowing and the window.
        dialog = builder.create();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isActivityValid() {
        // A null context is rejected first, so no later check casts a null reference.
        if (context == null) {
            LogUtil.warn("DialogManager",
                    "Fragment " + this + " not attached to Activity");
            return false;
        }

        if(dialog!= null){
            // A dialog without a window is treated as unusable, so nothing is shown over it.
            if(dialog.getWindow()==null){
                LogUtil.warn("DialogManager", "com.sampledev.android.speakout.window null");
                return false;
            }
        }

        // The context is expected to be an Activity, since it is cast to one for these checks.
        if(((Activity) context).isFinishing()){
            LogUtil.warn("DialogManager", "activity is finishing");
            return false;
        }
        // isDestroyed exists only from API 17, so on older devices only isFinishing is checked.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if(((Activity) context).isDestroyed()){
                LogUtil.warn("DialogManager", "activity is isDestroyed");
                return false;
            }
        }
        return true;
    }


    public void showCommonPopup(String title, List<ButtonItem> buttons, String message ){

        if(!isActivityValid()){
            LogUtil.info("DialogManager" , "showCommonPopupDialog ActivityInvalid..");
            return;
        }
        // The previous popup is dismissed before being replaced, so at most one of ours is visible.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field now points to the new popup, so the next call dismisses this one.
        dialog = new CommonPopupDialog(context , title, buttons, message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
    public void showCommonPopupWithListener(String title, List<ButtonItem> buttons, String message , ButtonItem.OnClickListener listener){
        if(!isActivityValid()){
            LogUtil.info("DialogManager" , "showCommonPopupDialog ActivityInvalid..");
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The same listener is given to the popup and to its cancel handler, so it can run from
        // either path.
        dialog = new CommonPopupDialog(context ,title, buttons, message, listener);
        // Backing out (back key, tap outside) answers as the message entry does, so a waiting
        // caller such as the file chooser still hears of it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    /**
     * A null title gives a message-only popup.
     */
    public void showPopup(List<ButtonItem> buttons, String message ){
        showCommonPopup(null , buttons, message);
    }
    public void showPopupWithListener( List<ButtonItem> buttons, String message , ButtonItem.OnClickListener listener){
        showCommonPopupWithListener(null,buttons, message, listener);
    }
}
