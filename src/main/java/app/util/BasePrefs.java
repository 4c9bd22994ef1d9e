/*
 * A thin typed wrapper over a SharedPreferences supplied by the caller. Each put applies its own
 * separate edit.
 */
package app.util;

import android.content.SharedPreferences;

/**
 * Typed reads and writes on one SharedPreferences file.
 */
public class BasePrefs {

    private final SharedPreferences sp;

    public BasePrefs(SharedPreferences sp) {
        this.sp = sp;
    }

    public String getString(String key) {
        // A missing key reads as the empty string, not null.
        return sp.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background. A read right after
        // sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
