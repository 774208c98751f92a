/*
 * Online installer that opens the core APK URL in whichever app views it.
 */
package com.zenritor.network.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class CoreInstall4Net implements CoreInstallListener {
    @Override
    public void installCoreApp(Context context) {
        // ACTION_VIEW hands the URL to another app; nothing here waits for the install or checks
        // that it happened.
        Uri uri = Uri.parse("http://203.0.113.10:8085/core-release.apk");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    @Override
    public void onInsallFailed(Context context, Exception e) {
        e.printStackTrace();
        Toast.makeText(context, "内核App安装失败", Toast.LENGTH_SHORT).show();
    }
}
