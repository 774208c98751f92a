package com.zenritor.network.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 离线安装：把随应用打包在assets中的内核App安装包拷到缓存目录后调起系统安装
 */
class CoreInstall4Local implements CoreInstallListener {
    private static final String CORE_APK = "core-release.apk";

    @Override
    public void installCoreApp(Context context) {
        try {
            // The apk in assets has no file path, so it is copied to a cache file first. An
            // earlier copy with the same name is overwritten.
            File apk = new File(context.getCacheDir(), CORE_APK);
            InputStream in = context.getAssets().open(CORE_APK);
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                // Both streams close even if a read or write fails, and that exception still
                // reaches the catch below.
                in.close();
                out.close();
            }
            // The authority must match a provider declared as packageName + ".provider". Otherwise
            // this throws and the install is reported as failed.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apk);
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK allows starting from a non-Activity context. The read grant lets the
            // installer open the content URI.
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (Exception e) {
            onInsallFailed(context, e);
        }
    }

    @Override
    public void onInsallFailed(Context context, Exception e) {
        e.printStackTrace();
        Toast.makeText(context, "内核App安装失败", Toast.LENGTH_SHORT).show();
    }
}
