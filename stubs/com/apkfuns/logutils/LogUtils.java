// Stand-in for apkfuns LogUtils (com.apkfuns.logutils), an outside library no registry serves: writes to android.util.Log.
package com.apkfuns.logutils;

import android.util.Log;

/**
 * 日志输出到 android.util.Log；标签为配置的前缀加调用处的类名，级别低于配置的不输出。
 */
public final class LogUtils {

    private static final LogConfig CONFIG = new LogConfig();

    private LogUtils() {
    }

    public static LogConfig getLogConfig() {
        return CONFIG;
    }

    public static void d(Object msg) {
        print(Log.DEBUG, String.valueOf(msg));
    }

    public static void d(String format, Object... args) {
        print(Log.DEBUG, format(format, args));
    }

    public static void i(Object msg) {
        print(Log.INFO, String.valueOf(msg));
    }

    public static void i(String format, Object... args) {
        print(Log.INFO, format(format, args));
    }

    public static void w(Object msg) {
        print(Log.WARN, String.valueOf(msg));
    }

    public static void w(String format, Object... args) {
        print(Log.WARN, format(format, args));
    }

    public static void e(Object msg) {
        print(Log.ERROR, String.valueOf(msg));
    }

    public static void e(String format, Object... args) {
        print(Log.ERROR, format(format, args));
    }

    /** 有 %s 等占位符时套用参数，否则把参数依次接在后面 */
    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        if (format != null && format.contains("%")) {
            try {
                return String.format(format, args);
            } catch (RuntimeException ignored) {
            }
        }
        StringBuilder sb = new StringBuilder(String.valueOf(format));
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }

    private static void print(int priority, String msg) {
        if (!CONFIG.allowLog || priority < CONFIG.level) {
            return;
        }
        String tag = callerClass();
        if (CONFIG.tagPrefix != null && CONFIG.tagPrefix.length() > 0) {
            tag = CONFIG.tagPrefix + "-" + tag;
        }
        if (CONFIG.showBorders) {
            msg = "╔════\n║ " + msg.replace("\n", "\n║ ") + "\n╚════";
        }
        Log.println(priority, tag, msg);
    }

    private static String callerClass() {
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            if (!e.getClassName().equals(LogUtils.class.getName())) {
                String name = e.getClassName();
                return name.substring(name.lastIndexOf('.') + 1);
            }
        }
        return "LogUtils";
    }
}
