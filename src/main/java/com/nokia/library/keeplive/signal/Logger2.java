package com.nokia.library.keeplive.signal;

import android.util.Log;

/**
 * 信号采集的日志输出
 */
public class Logger2 {
    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
