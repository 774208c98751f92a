/*
 * Stand-in for Baidu's face SDK IntentUtils (com.baidu.idl.face.platform.ui.utils): hands the
 * liveness screen's best face image (Base64) to the screen that started it.
 */
package com.baidu.idl.face.platform.ui.utils;

public class IntentUtils {
    private static final IntentUtils INSTANCE = new IntentUtils();

    private String bitmap;

    public static IntentUtils getInstance() {
        return INSTANCE;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    /** 最近一次活体检测的人脸图（Base64），没有时为null */
    public String getBitmap() {
        return bitmap;
    }
}
