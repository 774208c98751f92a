// Stand-in for CompressHelper (com.nanchen.compresshelper.StringUtil), an outside library no registry serves.
package com.nanchen.compresshelper;

public class StringUtil {

    private StringUtil() {
    }

    /** null、空串或只含空白时为 true */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
