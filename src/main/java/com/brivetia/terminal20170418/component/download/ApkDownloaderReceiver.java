/*
 * Handles the system download broadcasts for download ids registered in
 * ApkDownloader.downloadTaskMap. A notification click only logs the clicked ids. On completion,
 * the receiver reads the download's status and local path from DownloadManager. A successful .zip
 * is unpacked into a fixed folder and announced with an "ap" broadcast, and any other file is
 * handed to the installer. The map entry is then dropped.
 */
package com.brivetia.terminal20170418.component.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import cn.trinea.android.common.util.PackageUtils;

import com.caldanor.zsyw.apps.UnZip;

import java.io.File;
import java.util.Arrays;

public class ApkDownloaderReceiver extends BroadcastReceiver {
    public ApkDownloaderReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            System.out.println("用户点击了通知");
            long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            System.out.println("ids: " + Arrays.toString(ids));
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            System.out.println("下载完成");
            // -1 is the fallback when the extra is absent, and it only matters if the map holds
            // that key.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            System.out.println("id: " + id);
            if (ApkDownloader.downloadTaskMap.containsKey(id)) {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                Cursor cursor = downloadManager.query(query);
                // No row means DownloadManager no longer knows the id; returning here skips the
                // final removal, so the map entry is kept.
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return;
                }
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                String filePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                cursor.close();
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    System.out.println("下载成功, 打开文件, 文件路径: " + filePath);
                    // Compares the last four characters case-sensitively: "/d/pack.zip" yields
                    // ".zip" and is unpacked, while "app.apk" or "PACK.ZIP" goes to the installer.
                    if (filePath.substring(filePath.length()-4,filePath.length()).equals(".zip")){
                        File unFile = new File("/mnt/sdcard/www/zip/");
                        if (!unFile.exists()){
                            unFile.mkdirs();
                        }
                        // The "ap" broadcast is sent only after upZipFile returns, and it carries
                        // no extras.
                        UnZip.upZipFile(filePath,unFile.getPath());
                        Intent i = new Intent();
                        i.setAction("ap");
                        context.sendBroadcast(i);
                    }else {
                        // This is the cn.trinea PackageUtils installer, not PackageInstallUtils
                        // from this package.
                        PackageUtils.installNormal(context, filePath);
                    }
                }
            }
            // Removal also runs for failed statuses and for ids not in the map, where it has no
            // effect.
            ApkDownloader.downloadTaskMap.remove(id);
        }
    }
}
