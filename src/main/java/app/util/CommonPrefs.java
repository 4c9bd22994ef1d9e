/*
 * Process-wide accessor for the "CommonPref" SharedPreferences file. It offers typed getters and
 * setters for a few app settings and a version code kept in a config-directory file. The singleton
 * is built lazily on the first getInstance() from the context held by AppContext, which must be
 * ready by then.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import app.AppContext;

public class CommonPrefs extends BasePrefs {

    private static volatile CommonPrefs instance;

    private CommonPrefs(SharedPreferences sp) {
        super(sp);
    }


    /**
     * Double-checked locking: the volatile field lets other threads see a fully built instance,
     * and only the first creation takes the lock.
     */
    public static CommonPrefs getInstance() {
        if (instance == null) {
            synchronized (CommonPrefs.class) {
                if (instance == null) {
                    instance = new CommonPrefs(AppContext.getInstance().getContext().getSharedPreferences("CommonPref", Context.MODE_PRIVATE));
                }
            }
        }
        return instance;
    }

    public String getBasePath() {
        return getInstance().getString("KEY_BASE_PATH", "");
    }

    /**
     * Returns 0 when code.txt is empty or cannot be read. Text that is not a plain integer makes
     * parseInt throw to the caller.
     */
    public int readVersionCode() {
        File config = new File(AppContext.getInstance().getConfigDir().getAbsoluteFile(), "code.txt");

        try {
            String content = FileUtil.readFileToString(config);
            if (!TextUtils.isEmpty(content)) {
                return Integer.parseInt(content);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getSession() {
        return getInstance().getString("session");
    }

    /**
     * Defaults to true until setPromptNotifications stores a value.
     */
    public boolean shouldPromptNotifications() {
        return getInstance().getBoolean("KEY_SHOW_NOTIFYCATION", true);
    }

    public boolean isPlaybarShown() {
        return getInstance().getBoolean("key_is_show_playbar", false);
    }

    public void setBasePath(String basePath) {
        getInstance().putString("KEY_BASE_PATH", basePath);
    }

    /**
     * Stored through FileUtil, not in these preferences.
     */
    public void writeVersionCode(int code) {
        FileUtil.writeCodeFile(code + "");
    }

    public void setPlaybarShown(boolean isShown) {
        getInstance().putBoolean("key_is_show_playbar", isShown);
    }

    public void setPromptNotifications(boolean prompt) {
        getInstance().putBoolean("KEY_SHOW_NOTIFYCATION", prompt);
    }
}
