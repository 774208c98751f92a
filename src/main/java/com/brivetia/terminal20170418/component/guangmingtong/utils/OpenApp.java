/*
 * Opens an app entry according to its TYPE. NATIVE launches an installed package or downloads its
 * APK, WEB opens STARTINFO in CordovaWebActivity, and LIGHT opens a locally unpacked web bundle in
 * WebActivity or downloads its zip. Native versions are checked against the installed package's
 * versionCode, and light versions against records parsed from the "QYY" preference. A version
 * mismatch goes to showStartOrUpdateDialog, which lets the user update now or open the current
 * copy. Any other TYPE value does nothing.
 */
package com.brivetia.terminal20170418.component.guangmingtong.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.caldanor.zsyw.apps.QAppBean;
import com.caldanor.zsyw.apps.QAppList;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.download.ApkDownloader;
import com.brivetia.terminal20170418.component.main.main.CordovaWebActivity;
import com.brivetia.terminal20170418.component.main.main.WebActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OpenApp {
    /**
     * Appended to on every openOrDownloadApp call without being cleared, so a second call on the
     * same instance holds each record twice.
     */
    List<QAppBean> list=new ArrayList<QAppBean>();

    public void openOrDownloadApp(Context context,AppBean appbean){
        try {
            // Any failure, such as unparseable JSON, is swallowed here and the list stays
            // unchanged. A LIGHT app then opens without an update check.
            if(PreferencesUtils.getString(context,"QYY")!=null){
                Gson gson=new Gson();
                QAppList qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
                list.addAll(qAppList.getList());
            }
        }catch (Exception e){}
        if ("NATIVE".equals(appbean.TYPE)) {
            boolean isInstall = MyTools.isAppInstalled(context,appbean.STARTINFO);
            if (isInstall) {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = null;
                try {
                    info = manager.getPackageInfo(appbean.STARTINFO, 0);
                    int versionCode = info.versionCode;
                    // The app is launched only when the installed versionCode matches VERSION_CODE
                    // exactly as text. On any mismatch an update is offered.
                    if (("" + versionCode).equals(appbean.VERSION_CODE)) {
                        MyTools.startPlatformApp(context, appbean.STARTINFO, appbean.ACTIVITY, "");
                    } else {
                        // Passes no app list, so the downloader receives null for it.
                        showStartOrUpdateDialog(appbean, appbean.DOWNLOADURL, null, context);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package disappears between the install check and this lookup, nothing
                    // is opened.
                    e.printStackTrace();
                }
            } else {
                // Not installed: the APK is downloaded under the file name NAME + ".apk".
                new ApkDownloader(context).doDownload(appbean.DOWNLOADURL, appbean.NAME + ".apk", appbean, null);
            }
        } else if("WEB".equals(appbean.TYPE)) {
            CordovaWebActivity.start(context, appbean.STARTINFO);
        }else if("LIGHT".equals(appbean.TYPE)) {
            File file1 = new File(context.getFilesDir().getAbsolutePath());
            // Light apps live under filesDir/www/light/STARTINFO. The directory's presence alone
            // decides between opening and downloading.
            File file = new File(context.getFilesDir().getAbsolutePath() + "/www/light/" + appbean.STARTINFO);
            if (file.exists()){
                boolean type=true;
                for (int i=0;i<list.size();i++){
                    // An update is offered only for a record with the same name and app id and a
                    // lower stored version. With VERSION_CODE "3", a stored 2 brings up the
                    // dialog, while a stored 3 opens the app. A non-numeric VERSION_CODE throws
                    // NumberFormatException outside any try.
                    if(list.get(i).getName().equals(appbean.STARTINFO)&&Integer.parseInt(appbean.VERSION_CODE)>list.get(i).getVersion()&&list.get(i).getAppid()==appbean.APP_ID.intValue()){
                        type=false;
                        showStartOrUpdateDialog(appbean, appbean.DOWNLOADURL, null, context);//提示更新轻应用
                        break;
                    }else {
                        type=true;
                    }
                }

                // Stays true when no record matches or the list is empty, so the app opens.
                if (type) {//打开轻应用
                    Intent intent = new Intent(context, WebActivity.class);
                    // ACTIVITY is appended whole here, whereas the dialog's "not now" path drops
                    // everything after the first '?'.
                    String url = "file://" + context.getFilesDir().getAbsolutePath() + "/www/light/" + appbean.STARTINFO + "/" + appbean.ACTIVITY;
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            } else {
                // Missing bundle: the zip is downloaded under the file name APP_ID + ".zip".
                new ApkDownloader(context, appbean).doDownload(appbean.DOWNLOADURL, appbean.APP_ID + ".zip", appbean, null);
            }
        }
    }

    /**
     * "Update" downloads the new build according to TYPE. "Not now" opens the copy already
     * present.
     */
    public static void showStartOrUpdateDialog(final AppBean appbean, final String url, final List<AppBean> mAppBeanList, final Context context){
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage("检测到有更新，是否现在更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // NATIVE gets an APK download. Every other TYPE, LIGHT included, gets the
                        // zip download through the two-argument ApkDownloader.
                        if ("NATIVE".equals(appbean.TYPE)) {
                            new ApkDownloader(context).doDownload(appbean.DOWNLOADURL, appbean.NAME + ".apk", appbean, mAppBeanList);
                            return;
                        }
                        new ApkDownloader(context, appbean).doDownload(appbean.DOWNLOADURL, appbean.APP_ID + ".zip", appbean, mAppBeanList);
                    }
                })
                .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if ("LIGHT".equals(appbean.TYPE)) {
                            Intent intent = new Intent(context, WebActivity.class);
                            // Keeps only the part before '?', so "index.html?x=1" becomes
                            // "index.html".
                            String[] data = appbean.ACTIVITY.split("\\?");
                            String url = "file://" + context.getFilesDir().getAbsolutePath() + "/www/light/" + appbean.STARTINFO + "/" + data[0];
                            intent.putExtra("url", url);
                            context.startActivity(intent);
                        } else if ("NATIVE".equals(appbean.TYPE)) {
                            // A WEB entry falls through both branches, so "not now" does nothing
                            // for it.
                            MyTools.startPlatformApp(context, appbean.STARTINFO, appbean.ACTIVITY, "");
                        }
                    }
                })
                .create();
        dialog.show();
    }
}
