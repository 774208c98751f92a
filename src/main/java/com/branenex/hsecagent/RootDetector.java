package com.branenex.hsecagent;

import android.os.Build;

import java.io.File;

/**
 * 设备是否已 root：系统为测试签名，或常见位置有 su
 */
public class RootDetector {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/data/local/su"};

    public static boolean getRootInfo() {
        // The test-keys tag marks a system build not signed with release keys.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            // Only existence is checked, and the first path found returns true.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
