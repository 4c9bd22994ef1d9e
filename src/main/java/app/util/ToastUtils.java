/*
 * Shows toasts through one reused Toast built on the application context. Each call replaces its
 * text and gravity and posts show() to the main looper. The duration passed applies only when that
 * Toast is first created; later calls keep it.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import app.AppContext;

/**
 * Toast工具类
 *
 */
public class ToastUtils {

    private static Toast currentToast;

    /**
     * Created lazily and bound to the main looper, so show() always runs on the main thread.
     */
    private static Handler mainHandler;

    public static void showShortToast(String content) {
        ToastUtils.showToast(content, Toast.LENGTH_LONG, true);
    }

    private static void showToast(String content, int duration, boolean isCenter) {
        if (currentToast == null) {
            currentToast = Toast.makeText(AppContext.getInstance().getContext(), content, duration);
        } else {
            currentToast.setText(content);
        }
        //holder the singleton
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (isCenter) {
            currentToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            // Bottom placement sits 80 dp above the edge, converted to pixels for the current
            // screen.
            currentToast.setGravity(Gravity.BOTTOM, 0, ScreenUtil.dp2px(AppContext.getInstance().getContext(), 80.0F));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failing show() is logged and swallowed, so the caller is not affected.
                    currentToast.show();
                } catch (Exception ex) {
                    LogLite.error("CommonToast", "error=" + ex.getMessage());
                }
            }
        });
    }

    public static void showBottomToast(String content) {
        ToastUtils.showToast(content, Toast.LENGTH_LONG, false);
    }

    public static void showCenterToast(String content) {
        ToastUtils.showToast(content, Toast.LENGTH_LONG, true);
    }

}
