package com.brivetia.terminal20170418.common.utils;

import android.util.Log;

/**
 * 日志输出；只传内容时以 TAG 为标签
 */
public class LogUtil {

    public static final String TAG = "手机平台";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf logs null as "null", since Log itself rejects a null message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
