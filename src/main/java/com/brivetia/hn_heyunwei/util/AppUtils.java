/*
 * Static helpers for other installed apps: checking whether a package is installed, reading its
 * version code, comparing that code with a server value, and launching a given activity in it.
 * isAppNeedUpdate relies on the -1 that getAppVersionCode returns for a missing package. The
 * map-based startNativeApp merges its extras into one Bundle and then delegates to the Bundle
 * overload, which passes the intent to OperationUtils before starting it.
 */
package com.brivetia.hn_heyunwei.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Map;

public class AppUtils {
    //是否安装了某个应用
    public static boolean isAppInstalled(Context context, String pkgName) {
        // A null or empty package name returns false without querying the PackageManager.
        if (TextUtils.isEmpty(pkgName))
            return false;

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        boolean installed = false;
        try {
            packageInfo = pm.getPackageInfo(pkgName, 0);
            if (packageInfo != null) {
                installed = true;
            } else {
                installed = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package the system does not know counts as not installed rather than as an error.
            installed = false;
        }
        return installed;
    }

    //获取指定应用的版本号
    public static int getAppVersionCode(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(pkgName,
                    PackageManager.GET_RESOLVED_FILTER);
            if (null != packageInfo)
                return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        // -1 means the package was not found; isAppNeedUpdate uses it to tell "not installed" from
        // a real version.
        return -1;
    }

    //应用是否需要更新
    public static boolean isAppNeedUpdate(Context context, String pkgName, String newVc) {
        int vc;
        try {
            vc = AppUtils.getAppVersionCode(context, pkgName);

            //获取服务段版本号
            int serVc = Integer.parseInt(newVc);
            // Example: installed 5 and newVc "7" gives true; a missing app (-1), equal codes, or
            // newVc "abc" (NumberFormatException) all give false.
            if (-1 != vc && vc < serVc)
                return true;
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 启动手机上的原主应用
     *
     * @param context
     */
    public static void startNativeApp(Context context, String pkgName, String nativeActivity, Bundle ex, Map<String, String> paramsMap) {
        Bundle bundle = null;
        if (null != paramsMap && !paramsMap.isEmpty()) {
            bundle = new Bundle();
            for (Map.Entry<String, String> paramEntry : paramsMap.entrySet()) {
                bundle.putString(paramEntry.getKey(), paramEntry.getValue());
            }
        }

        if (null != ex) {
            if (null == bundle) {
                bundle = new Bundle();
            }
            // The entries of ex are added after the map's entries, so when both hold the same key
            // the value from ex wins.
            bundle.putAll(ex);
        }
        startNativeApp(context, pkgName, nativeActivity, bundle);
    }

    /**
     * 启动手机上的原主应用
     *
     * @param context
     */
    public static void startNativeApp(Context context, String pkgName, String nativeActivity, Bundle ex) {
        try {
            // 启动时，需要加上用户信息和平台信息
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            if (null != ex)
                i.putExtras(ex);
            OperationUtils.buildIntentForUserInfoAndPlatformInfo(context, i);

            ComponentName cn = new ComponentName(pkgName, nativeActivity);
            // Round-trips through the flattened string so a short class name resolves: package
            // com.x with activity ".Main" flattens to "com.x/.Main" and unflattens to class
            // com.x.Main.
            cn = ComponentName.unflattenFromString(cn.flattenToString());
            i.setComponent(cn);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing target activity, is reported with this toast
            // instead of being thrown to the caller.
            Toast.makeText(context, "应用启动错误", Toast.LENGTH_SHORT).show();
        }

    }


}
