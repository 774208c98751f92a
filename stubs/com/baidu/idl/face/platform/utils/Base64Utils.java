/* Stand-in for Baidu's face SDK Base64Utils (com.baidu.idl.face.platform.utils): Android's Base64. */
package com.baidu.idl.face.platform.utils;

import android.util.Base64;

public class Base64Utils {

    /** flags同android.util.Base64（如2为NO_WRAP） */
    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
