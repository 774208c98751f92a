package com.caldanor.zsyw.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * 按给定格式返回当前时间，如 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getDateFormat(String pattern) {
        // A new formatter is made per call, so concurrent calls share no SimpleDateFormat state.
        // The default locale and time zone apply.
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
