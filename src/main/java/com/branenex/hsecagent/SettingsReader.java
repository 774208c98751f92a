package com.branenex.hsecagent;

import android.content.Context;
import android.provider.Settings;

/**
 * 读系统安全设置项
 */
public class SettingsReader {
    public static String read(Context context, String name) {
        // Gives null when the setting does not exist.
        return Settings.Secure.getString(context.getContentResolver(), name);
    }
}
