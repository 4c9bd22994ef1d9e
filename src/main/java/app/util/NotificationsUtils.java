/*
 * Checks whether the app may post notifications and, if not, prompts the user and opens a settings
 * screen. showNotifyDialog reads a preference, calls checkNotificationEnabled and, for any result
 * other than 1, shows a dialog whose confirm button calls openNotificationSettings. The preference
 * is switched off as soon as the dialog shows. checkNotificationEnabled reaches AppOpsManager's op
 * check through reflection. openNotificationSettings first tries two named packages, then builds a
 * settings intent chosen by API level.
 */
package app.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.InvocationTargetException;

/**
 * dialog is static so the button listeners can dismiss whichever dialog was shown last; it is
 * cleared once that dialog is dismissed.
 */
public class NotificationsUtils {
    static AlertDialog dialog;

    // Returns 1 when notifications are allowed, 0 when they are blocked, 2 when the check failed
    public static int checkNotificationEnabled(Context context) {
        // Below API 19 no check runs, and notifications count as allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 1;
        }
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String packageName = context.getApplicationContext().getPackageName();
            int uid = applicationInfo.uid;
            Class<?> cls = Class.forName(AppOpsManager.class.getName());
            Class[] paramTypes = new Class[3];
            paramTypes[0] = int.class;
            paramTypes[1] = int.class;
            paramTypes[2] = String.class;
            // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by name, so if either is
            // missing the lookup throws and the method returns 2. The field is static, so the
            // object passed to get is ignored.
            int mode = (Integer) cls.getMethod("checkOpNoThrow", paramTypes).invoke(appOpsManager,
                    ((Integer) cls.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class)).intValue(), uid,
                    packageName);
            // Every other mode counts as blocked.
            if (mode == AppOpsManager.MODE_ALLOWED) {
                return 1;
            }
            return 0;
        } catch (ClassNotFoundException e) {
            LogUtil.error("NotificationsUtils", "isNotificationEnabled ClassNotFoundException errror = " + e);
        } catch (NoSuchMethodException e) {
            LogUtil.error("NotificationsUtils", "isNotificationEnabled NoSuchMethodException errror = " + e);
        } catch (NoSuchFieldException e) {
            LogUtil.error("NotificationsUtils", "isNotificationEnabled NoSuchFieldException errror = " + e);
        } catch (InvocationTargetException e) {
            LogUtil.error("NotificationsUtils", "isNotificationEnabled InvocationTargetException errror = " + e);
        } catch (IllegalAccessException e) {
            LogUtil.error("NotificationsUtils", "isNotificationEnabled IllegalAccessException errror = " + e);
        } catch (Throwable e) {
            LogUtil.error("NotificationsUtils", "isNotificationEnabled Throwable errror = " + e);
        }
        // Every caught failure ends here. showNotifyDialog treats 2 like 0 and still prompts.
        return 2;
    }

    public static void openNotificationSettings(Context context) {
        try {
            // If either of two named packages has a launch intent, that app starts instead of
            // system settings and the method returns.
            Intent iqooSecureIntent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
            if (iqooSecureIntent != null) {
                context.startActivity(iqooSecureIntent);
                return;
            }
            Intent oppoSafeIntent = context.getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
            if (oppoSafeIntent != null) {
                context.startActivity(oppoSafeIntent);
                return;
            }
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21 the app's own notification page opens, identified by the package and
                // uid extras. This branch adds no NEW_TASK flag, so it relies on the context being
                // an Activity.
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
                // start the screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.info("NotificationsUtils", " open Exception=" + e);
            ToastUtils.showCenterToast("跳轉失敗，請嘗試手動打開通知權限");
        }
    }

    public static void showNotifyDialog(final Activity activity) {
        if (CommonPrefs.getInstance().shouldPromptNotifications()) {
            int mode = checkNotificationEnabled(activity);
            LogUtil.info("NotificationsUtils", "showNotifyDialog mode-->" + mode);
            // Results 0 (blocked) and 2 (check failed) both prompt.
            if (mode != 1) {
                dialog = new AlertDialog.Builder(activity).setMessage("檢測到您沒有打開通知權限，是否去打開").setPositiveButton("確認", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (NotificationsUtils.dialog != null) {
                            NotificationsUtils.dialog.dismiss();
                        }
                        // Settings open only after the dialog is dismissed, using the activity
                        // captured when the dialog was built.
                        NotificationsUtils.openNotificationSettings(activity);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (NotificationsUtils.dialog != null) {
                            NotificationsUtils.dialog.dismiss();
                        }
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Clears the static field so it no longer holds the dismissed dialog.
                        NotificationsUtils.dialog = null;
                    }
                }).create();
                if (dialog != null) {
                    dialog.show();
                    // The preference is switched off right after showing, so the prompt appears
                    // only once, whether the user confirms, cancels or simply dismisses it.
                    CommonPrefs.getInstance().setPromptNotifications(false);
                }
            }
        }
    }
}
