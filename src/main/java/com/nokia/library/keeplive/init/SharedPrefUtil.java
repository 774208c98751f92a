package com.nokia.library.keeplive.init;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 信号采集模块自己的配置存储（keeplive_config），由 ApplicationUtils 以应用上下文初始化
 */
public class SharedPrefUtil {
    private static SharedPrefUtil instance;
    private static Context appContext;
    private final SharedPreferences sp;

    private SharedPrefUtil(Context context) {
        sp = context.getSharedPreferences("keeplive_config", Context.MODE_PRIVATE);
    }

    static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized SharedPrefUtil getInstance() {
        if (instance == null) {
            instance = new SharedPrefUtil(appContext);
        }
        return instance;
    }

    public void save(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void save(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
