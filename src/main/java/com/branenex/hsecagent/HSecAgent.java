package com.branenex.hsecagent;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 安全代理对外入口：登记当前登录用户的标识，保存在应用偏好中
 */
public class HSecAgent {
    private static HSecAgent instance;

    private HSecAgent() {
    }

    /**
     * Created lazily. Synchronized so that only one instance is ever made.
     */
    public static synchronized HSecAgent getInstance() {
        if (instance == null) {
            instance = new HSecAgent();
        }
        return instance;
    }

    public void initUserIndentify(Context context, String userName) {
        // The key is this class's fully qualified name. The write is asynchronous, and the last
        // call wins.
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                .putString(HSecAgent.class.getName(), userName).apply();
    }
}
