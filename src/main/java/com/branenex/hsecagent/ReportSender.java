package com.branenex.hsecagent;

import android.content.Context;

/**
 * 保存上报所用的应用上下文，由 AppReporter.init 设置
 */
public class ReportSender {
    private static Context appContext;

    static Context getAppContext() {
        return appContext;
    }

    static void setAppContext(Context context) {
        // Holds the application context passed by AppReporter.init. Being static, it lives as long
        // as the process.
        appContext = context;
    }
}
