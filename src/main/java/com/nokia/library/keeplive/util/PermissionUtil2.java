package com.nokia.library.keeplive.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * 运行时权限判断
 */
public class PermissionUtil2 {
    /**
     * 本应用是否已获得该权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Checks this process's own pid and uid, so the answer is about this app itself, not about
        // some caller.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
