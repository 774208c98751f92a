package com.nokia.library.keeplive.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 信号记录的日期：sdate 为采集日（分组用），recordDate 为记录时刻
 */
public class DateUtils {
    public static String getSdate() {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. Day only, so every
        // record of one day shares one sdate.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static String getRecordDate() {
        // Same day prefix as getSdate, plus the time of day, so both strings sort in time order.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
