/*
 * Helpers for package info, web-app URLs, the bridge host check and date texts. parseUrl maps
 * bundle-relative pages to file URLs under DataManager's base path, which is either the built-in
 * assets or an installed folder. buildLocalFileUrl picks the main bundle or a patch folder from
 * the web-app id. isWhitelistedUrl checks pages against CachePaths.allowedHosts.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.AppContext;
import app.zalverex.DataManager;

/**
 * App version, local web-app URLs, the bridge white-list and date texts.
 */
public class ClientUtil {

    private static final String ASSET_BASE = "file:///android_asset";

    /** True once a web-app bundle (its config.json) is installed in the web-app folder. */
    public static boolean isUnzipExist() {
        // Only the presence of config.json is checked.
        return new File(AppContext.getInstance().getConfigDir(), "config.json").exists();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("ClientUtil", "getPackageInfo " + e);
            // Returning null makes the version getters below fall back to "" and 0.
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /**
     * Turns a bundle page ("index/index.html#/home") into a loadable URL under the current web-app
     * root (DataManager's base path); URLs with a scheme stay as they are. The built-in bundle's
     * tab links already start with "/local_bundle".
     */
    public static String parseUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
            return url;
        }
        String basePath = DataManager.getInstance().getBasePath();
        if (ASSET_BASE.equals(basePath)) {
            return basePath + (url.startsWith("/") ? url : "/local_bundle/" + url);
        }
        return "file://" + new File(basePath, url).getAbsolutePath();
    }

    /** The page of a web app: "homeApp" (or none) is the main bundle, any other id a patch. */
    public static String buildLocalFileUrl(String webAppId, String webAppFragment) {
        // An empty fragment adds nothing; "/home" becomes "#/home".
        String anchor = TextUtils.isEmpty(webAppFragment) ? "" : "#" + webAppFragment;
        if (TextUtils.isEmpty(webAppId) || "homeApp".equals(webAppId)) {
            return parseUrl("index/index.html" + anchor);
        }
        File patchDir = new File(AppContext.getInstance().getPatchDir(), webAppId);
        // Patch pages go straight to <patch dir>/<id>/index.html without passing through parseUrl.
        return "file://" + new File(patchDir, "index.html").getAbsolutePath() + anchor;
    }

    /** Only pages of the allowed hosts (and local files) get the "native" bridge. */
    public static boolean isWhitelistedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String host : CachePaths.allowedHosts) {
            // Matches when any allowed host occurs in the URL text. An empty host list allows
            // nothing.
            if (url.contains(host)) {
                return true;
            }
        }
        return false;
    }

    public static String formatDate(long time) {
        // Builds a new formatter on each call, since SimpleDateFormat instances are not
        // thread-safe. The device's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    public static String formatHourMinute(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String getChineseWeekday(Date date) {
        String[] weekdays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes an array that starts
        // with Sunday.
        return weekdays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The color with its alpha set to alpha (0..1). */
    public static int withAlpha(int color, float alpha) {
        // Alpha is scaled and truncated, so 0.5 gives 127 and 1.0 gives 255. The color's own alpha
        // is replaced.
        return Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }
}
