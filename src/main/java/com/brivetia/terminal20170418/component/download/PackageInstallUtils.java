/*
 * Opens the system package installer on an APK file. On Android 8.0 and later, installNormal first
 * checks that the app may install packages; if not, it sends the user to the settings screen and
 * stops. Otherwise it asks PermissionUtil for external storage access. In the granted callback it
 * builds a view intent with a content or file URI, grants URI access to the activities that
 * resolve it, and starts it. The context is cast to Activity on both the settings and permission
 * paths.
 */
package com.brivetia.terminal20170418.component.download;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.brivetia.terminal20170418.permiso.ContextWrap;
import com.brivetia.terminal20170418.permiso.PermissionUtil;

import java.io.File;
import java.util.List;

/**
 * 包操作的工具类
 */
public class PackageInstallUtils {
    /**
     * Holds the last path passed to installNormal; it is set before any check, so it is written
     * even when installation never starts.
     */
    public static String ApkfilePath = "";

    /**
     * 正常安装
     *
     * @param context  上下文
     * @param filePath 文件路径
     * @return 安装是否完成
     */
    public static boolean installNormal(final Context context, final String filePath) {
        //8.0新特性  需要单独权限控制
        ApkfilePath = filePath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            // Without the permission, the user is sent to this app's unknown-sources settings page
            // through startActivityForResult with request code 10086, and nothing is installed in
            // this call.
            if (!haveInstallPermission) {
                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                //注意这个是8.0新API
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                ((Activity) context).startActivityForResult(intent, 10086);
                return false;
            }
        }
        String[] per = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        checkPermission(context, per, new PermissionUtil.AsynMethodListener() {
            @Override
            public void executeMethod(Object... method) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                File apkfile = new File(filePath);
                // A missing file ends the callback without starting anything.
                if (!apkfile.exists()) {
                    return;
                }
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri contentUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority is the package name plus ".provider" and must match a
                    // FileProvider declared in the manifest, or getUriForFile throws.
                    contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkfile);
                } else {
                    contentUri = Uri.parse("file://" + apkfile.toString());
                }
                i.setDataAndType(contentUri, "application/vnd.android.package-archive");
                List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
                // Grants read and write access on the URI to each package whose activity can
                // handle the intent, so whichever installer is chosen can open the file.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                context.startActivity(i);
            }
        });
        // True only means the permission check was handed over; it does not mean the installer
        // opened or finished.
        return true;
    }

    /**
     * 判断是否具有某权限
     *
     * @param context         运行环境
     * @param permissions     需要获取的权限
     * @param asynMethodClass 具有权限回调后执行方法
     */
    protected static void checkPermission(Context context, String[] permissions, PermissionUtil.AsynMethodListener asynMethodClass, Object... params) {
        // params are forwarded unchanged to PermissionUtil, which decides when asynMethodClass
        // runs.
        PermissionUtil.getInstance().checkPermission(ContextWrap.of(((Activity) context)), permissions, asynMethodClass, params);
    }
}
