package com.brivetia.terminal20170418.common.utils;

public class StringUtils {

    /**
     * null、空串或只含空白字符时为 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 用字符 c 把 str 补足到 length 位
     *
     * @param right true 补在右边，false 补在左边（如 pad("9", 2, '0', false) 为 "09"）
     */
    public static String pad(String str, int length, char c, boolean right) {
        // null counts as empty, so pad(null, 3, '0', false) is "000".
        StringBuilder sb = new StringBuilder(str == null ? "" : str);
        // A string already at or over length comes back unchanged and is never cut: pad("123", 2,
        // '0', false) is "123".
        while (sb.length() < length) {
            if (right) {
                sb.append(c);
            } else {
                sb.insert(0, c);
            }
        }
        return sb.toString();
    }
}
