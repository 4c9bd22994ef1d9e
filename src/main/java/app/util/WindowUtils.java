/*
 * Sets the alpha of a view's background drawable only, so the view itself and its children keep
 * full opacity.
 */
package app.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Fades a bar's background (0 transparent .. 255 opaque) while its icons and text stay visible.
 */
public class WindowUtils {

    public static void setTitleBarAlpha(Activity activity, int alpha, View titleBar) {
        setAlpha(activity, alpha, titleBar);
    }

    public static void setAlpha(Activity activity, int alpha, View view) {
        Drawable background = view.getBackground();
        if (background != null) {
            // mutate stops other views that share this drawable's state from fading too.
            background.mutate().setAlpha(alpha);
        }
    }
}
