package com.brivetia.terminal20170418.component.main.home.scene;

import android.content.Context;

import com.brivetia.terminal20170418.common.utils.MyTools;

/**
 * 安装检查，同 MyTools.isAppInstalled
 */
public class InstallUtils {

    /** 包名为 pkgName 的应用是否已安装 */
    public static boolean isAppInstalled(Context context, String pkgName) {
        return MyTools.isAppInstalled(context, pkgName);
    }
}
