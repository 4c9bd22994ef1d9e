/*
 * Builds explicit intents for the app's screens and starts them. Each opener sets the target class
 * and puts the URL, mode or list in string-keyed extras, then starts it plainly or hands it to
 * startActivityFromRight or startActivityFromBottom, which add enter and exit animations.
 * dispatchIntent picks among the web openers by a numeric mode. A key's type depends on the
 * target: EXTRA_PARAM1 is a String url for MainActivity but an int page mode for WebActivity, and
 * EXTRA_PARAM3 is an int tab for MainActivity but a boolean reload elsewhere.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;

import com.calradex.android.speakout.Activity.BlankActivity;
import com.calradex.android.speakout.Activity.CaptureActivity;
import com.calradex.android.speakout.Activity.GalleryDisplayActivity;
import com.calradex.android.speakout.Activity.MainActivity;
import com.calradex.android.speakout.Activity.MusicNowingActivity;
import com.calradex.android.speakout.Activity.ScanWebActivity;
import com.calradex.android.speakout.Activity.WebActivity;
import com.calradex.android.speakout.R;
import com.calradex.android.speakout.listener.QRCodeListener;
import com.calradex.android.speakout.model.LogoBean;

import androidx.core.content.ContextCompat;

public class IntentUtil {
    /**
     * The context must be an Activity. The cast is inside the try, so a failed cast or a failed
     * start is logged and swallowed, and the caller gets no sign that nothing opened. Too much
     * data in the extras is one such failure.
     */
    public static void startActivityFromBottom(Context context, Intent intent) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.push_bottom_in, R.anim.push_bottom_out);
        try {
            ContextCompat.startActivity((Activity) context, intent, options.toBundle());
        } catch (Throwable th) {
            LogUtil.error("IntentUtil", "[robin][start activity exception] parcel data too large!" + th);
        }
    }

    /**
     * Maps mode to a screen: 0 opens WebActivity with page mode 0, 1 opens BlankActivity, 2 opens
     * WebActivity with page mode 1, and 3 opens ScanWebActivity. A null or empty link, mode -1 or
     * any other number does nothing. For example, mode 2 with link "x" reaches openWebWithType,
     * which starts WebActivity with weburl "x" and EXTRA_PARAM1 = 1, slid in from the right.
     */
    public static void dispatchIntent(Activity activity, String link, int mode) {
        if (!TextUtils.isEmpty(link) && mode != -1) {
            LogUtil.info("IntentUtil", "dispatchIntent after link " + link);
            if (mode == 0) {
                openWebDefault(activity, link);
            } else if (mode == 1) {
                openBlankActivity(activity, link);
            } else if (mode == 2) {
                openWebWithType(activity, link, 1);
            } else if (mode == 3) {
                openScanWeb(activity, link);
            }
        }
    }

    /**
     * The gallery, main and web openers all go through here, so this catch also decides what
     * happens when any of them fails.
     */
    public static void startActivityFromRight(Context context, Intent intent) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        try {
            ContextCompat.startActivity((Activity) context, intent, options.toBundle());
        } catch (Throwable th) {
            LogUtil.error("IntentUtil", "[robin][start activity exception] parcel data too large!" + th);
        }
    }

    /**
     * Takes a class, not an intent, so no extras can be passed. overridePendingTransition must
     * follow startActivity to apply to this transition. Nothing here catches a failure.
     */
    public static void startActivityFromLeft(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * No reload extra and no custom animation, unlike openBlankActivityWithFlag and openMusic.
     */
    public static void openBlankActivity(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setClass(activity, BlankActivity.class);
        intent.putExtra("weburl", url);
        activity.startActivity(intent);
    }

    public static void openBlankActivityWithFlag(Activity activity, String url, boolean reload) {
        Intent intent = new Intent();
        intent.setClass(activity, BlankActivity.class);
        intent.putExtra("weburl", url);
        intent.putExtra("EXTRA_PARAM3", reload);
        activity.startActivity(intent);
    }

    /**
     * Back to the now-playing page of a "weburl", as leaving a web screen does; from outside an
     * activity it starts in a new task.
     */
    public static void open(Context context, String url) {
        // Carries the same extras as openBlankActivityWithFlag with reload true, but accepts any
        // Context.
        Intent intent = new Intent(context, BlankActivity.class);
        intent.putExtra("weburl", url);
        intent.putExtra("EXTRA_PARAM3", true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openCapture(Activity activity, QRCodeListener qRCodeListener) {
        CaptureActivity.start(activity, qRCodeListener);
    }

    public static void showLogoGallery(Context context, LogoBean[] logos, int position) {
        showLogoGalleryAt(context, logos, position, 0);
    }

    /**
     * The whole logos array travels inside the intent, with the start position and the from code
     * (showLogoGallery passes 0). If the start fails, startActivityFromRight only logs it and no
     * gallery appears.
     */
    public static void showLogoGalleryAt(Context context, LogoBean[] logos, int position, int from) {
        Intent intent = new Intent(context, GalleryDisplayActivity.class);
        intent.putExtra("LOGO_LIST", logos);
        intent.putExtra("LOGO_POSITION", position);
        intent.putExtra("key_logo_from", from);
        startActivityFromRight(context, intent);
    }

    public static void openMain(Activity activity) {
        // Passes a null url, so EXTRA_PARAM1 is present but null.
        openMainWithText(activity, null);
    }

    public static void openMainWithParam(Activity activity, int tabIndex) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("EXTRA_PARAM3", tabIndex);
        startActivityFromRight(activity, intent);
    }

    public static void openMainWithIntAndText(Activity activity, int type, String url) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("EXTRA_PARAM1", url);
        intent.putExtra("EXTRA_PARAM2", type);
        startActivityFromRight(activity, intent);
    }

    public static void openMainWithText(Activity activity, String url) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("EXTRA_PARAM1", url);
        startActivityFromRight(activity, intent);
    }

    public static void openWeb(Activity activity, String url) {
        openWebAt(activity, url, 0);
    }

    /**
     * Puts the url under "web_new_url", while openWebWithType puts it under "weburl" for the same
     * WebActivity.
     */
    public static void openWebAt(Activity activity, String url, int pageMode) {
        Intent intent = new Intent();
        intent.setClass(activity, WebActivity.class);
        intent.putExtra("web_new_url", url);
        intent.putExtra("EXTRA_PARAM1", pageMode);
        startActivityFromRight(activity, intent);
    }

    /**
     * This is the only opener here that slides in from the bottom.
     */
    public static void openMusic(Activity activity, String url, boolean reload) {
        Intent intent = new Intent();
        intent.setClass(activity, MusicNowingActivity.class);
        intent.putExtra("weburl", url);
        intent.putExtra("EXTRA_PARAM3", reload);
        startActivityFromBottom(activity, intent);
    }

    public static void openScanWeb(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setClass(activity, ScanWebActivity.class);
        intent.putExtra("weburl", url);
        startActivityFromRight(activity, intent);
    }

    public static void openWebDefault(Activity activity, String url) {
        openWebWithType(activity, url, 0);
    }

    public static void openWebWithType(Activity activity, String url, int pageMode) {
        Intent intent = new Intent();
        intent.setClass(activity, WebActivity.class);
        intent.putExtra("weburl", url);
        intent.putExtra("EXTRA_PARAM1", pageMode);
        startActivityFromRight(activity, intent);
    }
}
