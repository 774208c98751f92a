package com.branenex.hsecagent;

import android.content.Context;

/**
 * 上报模块对外入口：登记成功后记下服务地址与会话，启用崩溃上报
 */
public class AppReporter {
    /**
     * 调试模式：不做联网判断和长度限制，崩溃上报不安装
     */
    public static boolean debugMode = false;

    /**
     * 记下上报服务地址、会话（服务端接受的上报内容）和应用上下文
     */
    public static void init(String url, String token, Context context) {
        // Must run before any reporting; until then the holders return null.
        UrlHolder.setUrl(url);
        IdHolder.setSessionId(token);
        // Only the application context is kept, so this static reference never holds on to an
        // activity.
        ReportSender.setAppContext(context.getApplicationContext());
    }

    /**
     * 安装崩溃处理并先采集一次设备信息，之后的崩溃连同设备信息上报
     */
    public static void reportDeviceInfo(Context context) {
        // getInstance can return null, and then nothing is installed. The handler is installed
        // before the device info is collected.
        CrashReporter2 reporter = CrashReporter2.getInstance();
        if (reporter != null) {
            reporter.install(context.getApplicationContext());
            reporter.collectDeviceInfo();
        }
    }
}
