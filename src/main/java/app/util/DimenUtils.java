/*
 * A singleton whose sizes follow the activity given to init. Before init it falls back to the
 * application context held by AppContext.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import app.AppContext;

/**
 * Screen sizes of the main screen (set by init), as parts of the screen and in dp.
 */
public class DimenUtils {

    private static final DimenUtils instance = new DimenUtils();

    private Context context;

    public static DimenUtils getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        // The activity stays referenced for the singleton's lifetime, until init is called again.
        context = activity;
    }

    private Context getContext() {
        return context != null ? context : AppContext.getInstance().getContext();
    }

    public int getScreenWidth() {
        return ScreenUtil.getScreenWidth(getContext());
    }

    public int getScreenHeight() {
        return ScreenUtil.getScreenHeight(getContext());
    }

    public int getWidthByRatio(float ratio) {
        // The result is truncated: a 1080-pixel-wide screen at ratio 0.3 gives 324.
        return (int) (getScreenWidth() * ratio);
    }

    public int getHeightByRatio(float ratio) {
        return (int) (getScreenHeight() * ratio);
    }

    public int dp2px(int dp) {
        return ScreenUtil.dp2px(getContext(), dp);
    }
}
