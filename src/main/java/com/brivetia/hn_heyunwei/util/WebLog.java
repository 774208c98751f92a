/*
 * Wraps android.util.Log behind the static IsDebug flag. The Context overloads use the caller's
 * simple class name as the tag, except out, which uses the full class name. The i and out bodies
 * are empty, so those print nothing whatever the flag.
 */
package com.brivetia.hn_heyunwei.util;

import android.content.Context;
import android.util.Log;

/**
 * 日志打印
 *
 */
public class WebLog {
    /**
     * Public and mutable; setting it to false at runtime silences e, v, d and w.
     */
    public static boolean IsDebug =
            true;

    /**
     * The tag comes from the runtime class; for example, a call from MainActivity logs under
     * "MainActivity".
     */
    public static void e(Context context, String msg) {
        e(context.getClass().getSimpleName(), msg);
    }

    /**
     * 只有在Debug版本会输出该日志
     *
     * @param msg
     */

    public static void e(String TAG, String msg) {
        if (IsDebug) {
            // Two spaces are appended to every message.
            Log.e(TAG, msg + "  ");
        }
    }

    public static void i(Context context, String msg) {

        // Hands off to the private i overload, whose body is empty, so nothing is logged.
        i(context.getClass().getSimpleName(), msg);

    }

    /**
     * 不输出日志
     *
     */
    private static void i(String TAG, String msg) {
    }

    public static void v(Context context, String msg) {
        v(context.getClass().getSimpleName(), msg);
    }

    /**
     * 只在Debug版本输出该日志
     *
     */
    private static void v(String TAG, String msg) {
        if (IsDebug) {
            Log.v(TAG, msg + "  ");
        }

    }

    public static void d(Context context, String msg) {
        d(context.getClass().getSimpleName(), msg);
    }

    /**
     * 只在测试版本输出该日志
     *
     */
    public static void d(String TAG, String msg) {
        if (IsDebug) {
            Log.d(TAG, msg + "  ");
        }
    }

    public static void out(Context context, String msg) {
        // getName gives the fully qualified class name, unlike the simple name the other Context
        // overloads use.
        out(context.getClass().getName(), msg);
    }

    /**
     * 不输出日志
     *
     */
    public static void out(String TAG, String msg) {
    }

    public static void w(String TAG, String msg) {
        if (IsDebug) {
            Log.w(TAG, msg + "  ");
        }

    }
}
