package com.branenex.hsecagent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 当前日期时间
 */
public class DateStamp {
    public static String getDate() {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. The device's
        // default time zone is used.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
