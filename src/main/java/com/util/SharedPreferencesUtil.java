package com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用默认SharedPreferences的静态读写（和PreferencesUtils是同一份数据），Application创建时调用{@link #init(Context)}。
 * 值的类型由传入的值（默认值）决定：Integer、Long、Boolean、Float，其余按String。
 */
public class SharedPreferencesUtil {

    private static SharedPreferences sPreferences;

    /**
     * Must run before putData or getData, because sPreferences is null until then. Using the
     * application context keeps the static field from holding an Activity.
     */
    public static void init(Context context) {
        sPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static void putData(String key, Object value) {
        SharedPreferences.Editor editor = sPreferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Types not listed above are stored as their toString() text. Reading them back
            // therefore needs a String default, and the result comes back as String.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply() writes to disk in the background, but a read right after it already sees the new
        // value.
        editor.apply();
    }

    public static Object getData(String key, Object defValue) {
        // The type of the default picks the getter. If the key was stored as another type, the
        // platform throws ClassCastException.
        if (defValue instanceof Integer) {
            return sPreferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sPreferences.getLong(key, (Long) defValue);
        } else if (defValue instanceof Boolean) {
            return sPreferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sPreferences.getFloat(key, (Float) defValue);
        }
        // A null default reads the key as a String and returns null when the key is missing.
        return sPreferences.getString(key, defValue == null ? null : defValue.toString());
    }
}
