/*
 * Handles DownloadManager broadcasts for downloads that ApkDownloader tracks in its
 * downloadTaskMap. On completion it reads the download's status and local file path. A successful
 * ".zip" is unzipped into a fixed folder and announced with an "ap" broadcast; any other
 * successful file goes to PackageUtils.installNormal.
 */
package com.brivetia.terminal20170418.component.guangmingtong.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import cn.trinea.android.common.util.PackageUtils;

import com.caldanor.zsyw.apps.UnZip;

import java.io.File;

/**
 * 下载器的广播接收器
 * 处理下载完成后的apk或zip包
 */
public class ApkDownloaderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);


            // Downloads not recorded in ApkDownloader.downloadTaskMap are ignored, so other apps'
            // completions pass through untouched.
            if (!ApkDownloader.downloadTaskMap.containsKey(downloadId)) {
                return;
            }
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            // With no row for this id, the cursor is closed and the map entry is left in place.
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Both columns are read before the cursor is closed on the next line, since it
                // cannot be read afterwards.
                String filepath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                c.close();
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:

                        break;
                    case DownloadManager.STATUS_PENDING:
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // Compares the last four characters case-sensitively. For example, "a.zip"
                        // yields ".zip" and is unzipped, while "a.ZIP" falls to the install
                        // branch.
                        if (filepath.substring(filepath.length() - 4, filepath.length()).equals(".zip")) {
                            File file = new File("/mnt/sdcard/www/zip/");
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            UnZip.upZipFile(filepath, file.getPath());
                            Intent intent1 = new Intent();
                            // Tells receivers registered for action "ap" that extraction into the
                            // zip folder has finished.
                            intent1.setAction("ap");
                            context.sendBroadcast(intent1);
                        } else {
                            PackageUtils.installNormal(context, filepath);
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        break;
                }
            } else {
                c.close();
                return;
            }
            // Runs for every status once the row was found, so any later broadcast for this id
            // returns early at the map check.
            ApkDownloader.downloadTaskMap.remove(downloadId);
        }
    }
}
