package com.caldanor.component.nohttp;

import android.util.Log;

/**
 * NoHttp的日志。
 */
public class Logger {

    private static final String TAG = "NoHttp";

    public static void d(Object msg) {
        // String.valueOf logs a null message as "null" instead of throwing.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
