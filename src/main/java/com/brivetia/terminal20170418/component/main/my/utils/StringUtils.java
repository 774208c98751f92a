package com.brivetia.terminal20170418.component.main.my.utils;

public class StringUtils {

    /**
     * null、空串或只含空白字符时为 true
     */
    public static boolean isEmpty(String str) {
        // A whitespace-only string such as "  " also counts as empty.
        return str == null || str.trim().length() == 0;
    }
}
