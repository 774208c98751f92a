package com.branenex.hsecagent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * 安装标识：按键名存在应用偏好中，第一次取时生成
 */
public class AppIdentityStore {
    /**
     * Synchronized so that two first calls in this process cannot each generate and store a
     * different id. After apply, getString sees the new value immediately.
     */
    public static synchronized String getStoredId(Context context, String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String id = sp.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(key, id).apply();
        }
        return id;
    }
}
