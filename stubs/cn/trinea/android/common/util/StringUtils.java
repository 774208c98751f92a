// Stand-in for trinea android-common (cn.trinea.android.common.util.StringUtils), an outside library no registry serves.
package cn.trinea.android.common.util;

public class StringUtils {

    private StringUtils() {
    }

    /** null、空串或只含空白时为 true */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** null 或长度为 0 时为 true */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
