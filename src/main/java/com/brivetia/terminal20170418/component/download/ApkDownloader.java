/*
 * Downloads app packages, either through the system DownloadManager or through its own worker
 * thread, to install them as apks or unpack them as zipped web apps. The startDownload overloads
 * enqueue a DownloadManager request, record the returned ID in the static downloadTaskMap and save
 * the bean into preference JSON keyed by STARTINFO; the zip variants also rewrite the "QYY" list.
 * doDownload checks storage permission, then starts a downloadTask thread that polls
 * FileDownloadThread workers and posts progress to mHandler once a second. At 100% the handler
 * either unzips into www/light, updates "QYY" and opens WebActivity, or installs the apk. Each
 * doDownload overwrites the fields appBean, mAppBeanList and filepath, and the handler reads them
 * later.
 */
package com.brivetia.terminal20170418.component.download;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.zsyw.apps.QAppBean;
import com.caldanor.zsyw.apps.QAppList;
import com.caldanor.zsyw.apps.UnZip;
import com.caldanor.zsyw.apps.UserInfo;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.main.WebActivity;
import com.brivetia.terminal20170418.permiso.ContextWrap;
import com.brivetia.terminal20170418.permiso.PermissionUtil;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Apk下载类(文件, 第三方应用)
 */
public class ApkDownloader implements IDownloader {
    /**
     * Static, so all instances share it; it maps each DownloadManager enqueue ID to its bean, and
     * the startDownload overloads scan its values with equals to refuse a bean already queued.
     */
    public static Map<Long, AppBean> downloadTaskMap = new HashMap<>( );
    /**
     * Maps download URL to bean for the doDownload path. The downloadTask constructor adds an
     * entry, which is removed when the size is zero, when the download fails, or one second after
     * progress reaches 100%.
     */
    public static Map<String, AppBean> downloadTaskMapApp = new HashMap<>( );
    private Context context;
    /**
     * Set inside the permission callback of doDownload and read by the completion runnable in
     * mHandler to choose between unzip and install.
     */
    private String filepath;
    /**
     * Given by the second constructor or overwritten by the downloadTask constructor; add, update,
     * open and the handler all read it.
     */
    private AppBean appBean;
    /**
     * Created lazily by mHandler on the first progress message and reset to null by hideProgress.
     */
    private ProgressDialog pd;
    /**
     * Set by downloadTask; when it is null, completion of a zip calls add, and otherwise it calls
     * update.
     */
    private List<AppBean> mAppBeanList;

    public ApkDownloader(Context context) {
        this.context = context;
    }

    public ApkDownloader(Context context, AppBean appBean) {
        this.context = context;
        this.appBean = appBean;
    }

    /**
     * Returns -2 for a null bean, -1 when an equal bean is already in downloadTaskMap, or
     * otherwise the DownloadManager ID.
     */
    @Override
    public long startDownload(AppBean appBean) {
        if (appBean == null) {
            return -2;
        }

        if (downloadTaskMap.containsValue(appBean)) {
            return -1;
        }
        // 获取下载manager
        DownloadManager mDownloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

        // 设置下载路径
        String downloadURL = "http://" + UrlConfig2017.ip +":"+  UrlConfig2017.port  + UrlConfig2017.workplace + "/" + appBean.DOWNLOADURL;
        LogUtils.e("url下载" + downloadURL);
        // The URL is the configured server ip, port and workplace followed by the bean's relative
        // DOWNLOADURL.
        Uri uri = Uri.parse(downloadURL);
        DownloadManager.Request request = new DownloadManager.
                Request(
                uri);
        // Keeps the system notification visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(appBean.NAME + ".apk");


        // 设置存储位置 应用名+.apk
        File apkDirFile = MyTools.getApkDirFile();
        // Saved as NAME + ".apk" inside the directory from MyTools.getApkDirFile.
        File saveFile = new File(apkDirFile, appBean.NAME + ".apk");
        request.setDestinationUri(Uri.fromFile(saveFile));

        // 加入下载队列
        long downloadID = mDownloadManager.enqueue(request);


        // The ID is recorded before the preference work, so a malformed cache below still leaves
        // the task tracked and the ID returned.
        downloadTaskMap.put(downloadID, appBean);

        // Only JsonSyntaxException is caught; on bad cached JSON, the preference update and the
        // ADDSTATE marking are skipped, and the ID is still returned.
        try {

            String apkLoadingJsonStr = PreferencesUtils.getString(context, "apkLoadingCacheKey");

            Map<String, AppBean> apkLoadingmap;
            // A missing or empty cache entry starts a new map.
            if (TextUtils.isEmpty(apkLoadingJsonStr)) {
                apkLoadingmap = new HashMap<>( );
            } else {

                apkLoadingmap = MyTools
                        .getGson ( )
                        .fromJson(apkLoadingJsonStr, new TypeToken<HashMap<String, AppBean>> ( ) {
                        }
                                .getType( ));
            }

            // Keyed by STARTINFO, so a later download with the same STARTINFO replaces the earlier
            // cached bean.
            apkLoadingmap.put(appBean.STARTINFO, appBean);
            PreferencesUtils.putString(context, "apkLoadingCacheKey", MyTools
                    .getGson ( )
                    .toJson(apkLoadingmap));
            // ADDSTATE makes the add-to-my-apps step run at most once per bean; it is set true
            // even when the package check below skips the call.
            if (!appBean.ADDSTATE) {
                appBean.ADDSTATE=true;
                // addToMyApp is skipped when the running app's package name equals this literal.
                if(   !Util.PackageUtil.getPackageName(context).equals("droid.app.hp.shuili.caldanor.cn")) {
                    MyTools.addToMyApp(context, appBean);
                }
            }


        } catch (JsonSyntaxException e) {
            e.printStackTrace( );
        }
        return downloadID;

    }



    /**
     * 轻应用组
     */
    @Override
    public long startDownload(AppBean appBean,String url,List<AppBean> mAppBeanList) {
        // Same return contract as the apk overload, but the file is saved as a zip, and the group
        // members in mAppBeanList are also written into "QYY".
        if (appBean == null) {
            return -2;
        }

        if (downloadTaskMap.containsValue(appBean)) {
            return -1;
        }
        // 获取下载manager
        DownloadManager mDownloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

        // 设置下载路径
        String downloadURL = "http://" + UrlConfig2017.ip +":"+  UrlConfig2017.port  + UrlConfig2017.workplace + "/" + appBean.DOWNLOADURL;
        Uri uri = Uri.parse(downloadURL);
        DownloadManager.Request request = new DownloadManager.
                Request(
                uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(appBean.NAME + ".zip");


        // 设置存储位置 应用名+.zip
        File apkDirFile = MyTools.getApkDirFile();
        File saveFile = new File(apkDirFile, appBean.NAME + ".zip");
        request.setDestinationUri(Uri.fromFile(saveFile));

        // 加入下载队列
        long downloadID = mDownloadManager.enqueue(request);


        downloadTaskMap.put(downloadID, appBean);

        try {

            String apkLoadingJsonStr = PreferencesUtils.getString(context, "apkLoadingCacheKey");

            Map<String, AppBean> apkLoadingmap;
            if (TextUtils.isEmpty(apkLoadingJsonStr)) {
                apkLoadingmap = new HashMap<>( );
            } else {

                apkLoadingmap = MyTools
                        .getGson ( )
                        .fromJson(apkLoadingJsonStr, new TypeToken<HashMap<String, AppBean>> ( ) {
                        }
                                .getType( ));
            }

            apkLoadingmap.put(appBean.STARTINFO, appBean);
            PreferencesUtils.putString(context, "apkLoadingCacheKey", MyTools
                    .getGson ( )
                    .toJson(apkLoadingmap));

            // Loads the stored "QYY" list, updates it from appBean and mAppBeanList, then writes
            // it back as JSON.
            List<QAppBean> list=new ArrayList<>();
            Gson gson = new Gson();
            QAppList qAppList;
            if (PreferencesUtils.getString(context, "QYY")!=null){
                 qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
                list.addAll(qAppList.getList());

            }else {
                 qAppList = new QAppList();
            }
            // Stored entries whose name equals STARTINFO and whose app ID matches take appBean's
            // VERSION_CODE; a non-numeric VERSION_CODE throws NumberFormatException, which the
            // JsonSyntaxException handler does not catch.
            for (int i = 0; i<list.size(); i++){
                if (appBean.STARTINFO.equals(list.get(i).getName())){
                    if (appBean.APP_ID==list.get(i).getAppid()){
                        list.get(i).setVersion(Integer.parseInt(appBean.VERSION_CODE));
                    }
                }
            }

            // For each group member with the same STARTINFO: a matching APP_ID (null-aware equals)
            // copies VERSION_CODE into the member; otherwise a new entry is appended, e.g. a
            // member with APP_ID "2" and VERSION_CODE "3" becomes name STARTINFO, appid "2",
            // version 3.
            for (int i = 0; i<mAppBeanList.size(); i++){
                if (appBean.STARTINFO.equals(mAppBeanList.get(i).STARTINFO)){
                    if (appBean.APP_ID == null ? mAppBeanList.get(i).APP_ID == null : appBean.APP_ID.equals(mAppBeanList.get(i).APP_ID)){
                     mAppBeanList.get(i).setVERSION_CODE(appBean.VERSION_CODE);
                    }else {
                        QAppBean qAppBean = new QAppBean();
                        qAppBean.setName(mAppBeanList.get(i).STARTINFO);
                        qAppBean.setAppid(mAppBeanList.get(i).APP_ID);
                        qAppBean.setVersion(Integer.parseInt(mAppBeanList.get(i).VERSION_CODE));
                        list.add(qAppBean);
                    }
                    MyTools.addToMyApp(context, mAppBeanList.get(i));
                }
            }
            qAppList.setList(list);
            PreferencesUtils.putString(context, "QYY", gson.toJson(qAppList));

            if (!appBean.ADDSTATE) {
                appBean.ADDSTATE=true;
                if(   !Util.PackageUtil.getPackageName(context).equals("droid.app.hp.shuili.caldanor.cn")) {
                    MyTools.addToMyApp(context, appBean);
                }
            }
            // Broadcasts action "apps" after the preferences are written, so receivers read the
            // updated list.
            Intent intent = new Intent("apps");
            context.sendBroadcast(intent);


        } catch (JsonSyntaxException e) {
            e.printStackTrace( );
        }
        return downloadID;

    }

    /**
     *   轻应用
     */
    @Override
    public long startDownload(AppBean appBean,String url ) {
        // Single zipped web app: caches the bean like the other overloads, and appends it to
        // "QYY".
        if (appBean == null) {
            return -2;
        }

        if (downloadTaskMap.containsValue(appBean)) {
            return -1;
        }
        // 获取下载manager
        DownloadManager mDownloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

        // 设置下载路径
        String downloadURL = "http://" + UrlConfig2017.ip +":"+  UrlConfig2017.port  + UrlConfig2017.workplace + "/" + appBean.DOWNLOADURL;
        Uri uri = Uri.parse(downloadURL);
        DownloadManager.Request request = new DownloadManager.
                Request(
                uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(appBean.NAME + ".zip");


        // 设置存储位置 应用名+.zip
        File apkDirFile = MyTools.getApkDirFile();
        File saveFile = new File(apkDirFile, appBean.NAME + ".zip");
        request.setDestinationUri(Uri.fromFile(saveFile));

        // 加入下载队列
        long downloadID = mDownloadManager.enqueue(request);


        downloadTaskMap.put(downloadID, appBean);

        try {

            String apkLoadingJsonStr = PreferencesUtils.getString(context, "apkLoadingCacheKey");

            Map<String, AppBean> apkLoadingmap;
            if (TextUtils.isEmpty(apkLoadingJsonStr)) {
                apkLoadingmap = new HashMap<>( );
            } else {

                apkLoadingmap = MyTools
                        .getGson ( )
                        .fromJson(apkLoadingJsonStr, new TypeToken<HashMap<String, AppBean>> ( ) {
                        }
                                .getType( ));
            }

            apkLoadingmap.put(appBean.STARTINFO, appBean);
            PreferencesUtils.putString(context, "apkLoadingCacheKey", MyTools
                    .getGson ( )
                    .toJson(apkLoadingmap));

            List<QAppBean> list=new ArrayList<>();
            QAppList qAppList;
            if (PreferencesUtils.getString(context, "QYY")!=null){
                Gson gson = new Gson();
                qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
                list.addAll(qAppList.getList());
            }else {
                qAppList = new QAppList();
            }
            // Appends without looking for an existing entry of the same name, and the new entry
            // carries no app ID.
            QAppBean qAppBean = new QAppBean();
            qAppBean.setName(appBean.STARTINFO);
            qAppBean.setVersion(Integer.parseInt(appBean.VERSION_CODE));
            list.add(qAppBean);
            qAppList.setList(list);
            Gson gson = new Gson();
            PreferencesUtils.putString(context, "QYY", gson.toJson(qAppList));
            Log.e("添加完成", PreferencesUtils.getString(context, "QYY") + appBean.STARTINFO);
            // Unlike the other overloads, this one calls addToMyApp with no package-name check.
            if (!appBean.ADDSTATE) {
                appBean.ADDSTATE=true;
                MyTools.addToMyApp(context, appBean);
            }


        } catch (JsonSyntaxException e) {
            e.printStackTrace( );
        }
        return downloadID;
    }

    /**
     * @param url      下载链接
     * @param fileName 下载文件名
     */
    public void doDownload(final String url, final String fileName, final AppBean appBeans, final List<AppBean> mAppBeans) {
        // Silently returns when an equal bean is already being downloaded on this path.
        if (downloadTaskMapApp.containsValue(appBeans)) {
            return;
        }
        final String[] pers = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        // The download starts only when PermissionUtil calls back after the read and write storage
        // permissions; checkPermission needs context to be an Activity.
        checkPermission(pers, new PermissionUtil.AsynMethodListener( ) {
            @Override
            public void executeMethod(Object... objects) {
                // Target directory is APP_SDCARD_DIR/www/apk/, created if it does not exist.
                String path = BaseApplication.APP_SDCARD_DIR + "/www/apk/";
                File file = new File(path);
                if (!file.exists( )) {
                    file.mkdirs( );
                }
                String downloadUrl;
                // Absolute http or https URLs are used as given; anything else is treated as a
                // path relative to the configured server.
                if (url.startsWith("http") || url.startsWith("https")) {
                    downloadUrl = url;
                } else {
                    downloadUrl = "http://" + UrlConfig2017.ip +":"+  UrlConfig2017.port  + UrlConfig2017.workplace + "/" + url;
                }


                // With one worker, blockSize in downloadTask equals the whole file size.
                int threadNum = 1;
                filepath = path + fileName;

                File zipfile = new File(filepath);
                // Removes a file left at the same path before the new download writes there.
                if (zipfile.exists( )) {
                    zipfile.delete( );
                }
                LogUtils.d("下载地址 = " + downloadUrl + "\nfilepath = " + filepath);


                // The downloadTask constructor registers the URL in downloadTaskMapApp and
                // overwrites appBean and mAppBeanList before the thread starts.
                new downloadTask(downloadUrl, threadNum, filepath, appBeans, mAppBeans).start( );
            }
        });
    }

    /**
     * 轻应用
     */
    public void add() {
        // When "QYY" exists, an entry with name STARTINFO and a matching app ID gets the new
        // version and sets tag; with no such entry, one new entry is appended. When "QYY" is
        // absent, the list holds only this app.
        List<QAppBean> list = new ArrayList<>( );
        boolean tag = false;
        QAppList qAppList;
        if (PreferencesUtils.getString(context, "QYY") != null) {
            Gson gson = new Gson( );
            qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
            list.addAll(qAppList.getList( ));
            for (int i = 0; i < list.size( ); i++) {
                if (list.get(i).getName( ).equals(appBean.STARTINFO)) {
                    if (list.get(i).getAppid( ) == appBean.APP_ID) {
                        list.get(i).setVersion(Integer.parseInt(appBean.VERSION_CODE));
                        tag = true;
                    }
                }
            }
            if (!tag) {
                QAppBean qAppBean = new QAppBean( );
                qAppBean.setName(appBean.STARTINFO);
                qAppBean.setVersion(Integer.parseInt(appBean.VERSION_CODE));
                qAppBean.setAppid(appBean.APP_ID);
                list.add(qAppBean);
            }
        } else {
            qAppList = new QAppList( );
            QAppBean qAppBean = new QAppBean( );
            qAppBean.setName(appBean.STARTINFO);
            qAppBean.setVersion(Integer.parseInt(appBean.VERSION_CODE));
            qAppBean.setAppid(appBean.APP_ID);
            list.add(qAppBean);
        }


        qAppList.setList(list);
        Gson gson = new Gson( );

        PreferencesUtils.putString(context, "QYY", gson.toJson(qAppList));
        LogUtils.e("添加完成", PreferencesUtils.getString(context, "QYY") + appBean.STARTINFO);
        if (!appBean.ADDSTATE) {
            appBean.ADDSTATE=true;
            if(   !Util.PackageUtil.getPackageName(context).equals("droid.app.hp.shuili.caldanor.cn")) {
                MyTools.addToMyApp(context, appBean);
            }
        }
    }



    /**
     * 打开
     */
    private void open() {
        Intent intent = new Intent(context, WebActivity.class);
        Gson gson = new GsonBuilder( )
                .disableHtmlEscaping( )
                .create( );
        // Gson returns null for a null string, so a missing "userInfoCacheKey" entry, or an
        // ACTIVITY without '?', makes the next lines throw; the caller in mHandler swallows that.
        UserInfo userInfo = gson.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);
        String[] data = appBean.ACTIVITY.split("\\?");
        userInfo.setExtraData(data[1]);
        String user = gson.toJson(userInfo);
        String url = "file://" + BaseApplication.APP_SDCARD_DIR + "/www/light/" + data[0] + "?userInfo=" + user;

        intent.putExtra("url", url);
        intent.putExtra("name1", user);
        Log.e("------------------", user + "--");
        intent.putExtra("name2", data[0]);
        context.startActivity(intent);

    }

    /**
     * 更新
     */
    public void update() {
        // Same rewrite of "QYY" as the group startDownload, except mAppBeanList may be null here
        // and each matching member triggers addToMyApp for appBean rather than for the member.
        List<QAppBean> list = new ArrayList<>( );
        Gson gson = new Gson( );
        QAppList qAppList;
        if (PreferencesUtils.getString(context, "QYY") != null) {
            qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
            list.addAll(qAppList.getList( ));

        } else {
            qAppList = new QAppList( );
        }
        for (int i = 0; i < list.size( ); i++) {
            if (appBean.STARTINFO.equals(list.get(i).getName( ))) {
                if (appBean.APP_ID == list.get(i).getAppid( )) {

                    list.get(i).setVersion(Integer.parseInt(appBean.VERSION_CODE));
                }
            }
        }

        if (mAppBeanList != null) {
            for (int i = 0; i < mAppBeanList.size( ); i++) {
                if (appBean.STARTINFO.equals(mAppBeanList.get(i).STARTINFO)) {
                    if (appBean.APP_ID == null ? mAppBeanList.get(i).APP_ID == null : appBean.APP_ID.equals(mAppBeanList.get(i).APP_ID)) {
                        mAppBeanList.get(i).setVERSION_CODE(appBean.VERSION_CODE);
                    } else {
                        QAppBean qAppBean = new QAppBean( );
                        qAppBean.setName(mAppBeanList.get(i).STARTINFO);
                        qAppBean.setAppid(mAppBeanList.get(i).APP_ID);
                        qAppBean.setVersion(Integer.parseInt(mAppBeanList.get(i).VERSION_CODE));
                        list.add(qAppBean);
                    }
                    if(   !Util.PackageUtil.getPackageName(context).equals("droid.app.hp.shuili.caldanor.cn")) {
                        MyTools.addToMyApp(context, appBean);
                    }

                }
            }
        }
        qAppList.setList(list);

        PreferencesUtils.putString(context, "QYY", gson.toJson(qAppList));
        if (!appBean.ADDSTATE) {
            appBean.ADDSTATE=true;
            if(   !Util.PackageUtil.getPackageName(context).equals("droid.app.hp.shuili.caldanor.cn")) {
                MyTools.addToMyApp(context, appBean);
            }
        }

    }

    /**
     * Created when the instance is built, so it runs on that thread's Looper; downloadTask sends
     * it one progress message per poll.
     */
    Handler mHandler = new Handler( ) {
        @Override
        public void handleMessage(Message msg) {
            // The ints are widened to long before multiplying, so size * 100 does not overflow:
            // 30,000,000 bytes times 100 is 3,000,000,000, past Integer.MAX_VALUE.
            long size = msg.getData( ).getInt("size");
            long all = msg.getData( ).getInt("all");

            final String url = msg.getData( ).getString("url");
            // Integer percentage, truncated: 512,000 of 1,024,000 gives 50. all is positive,
            // because downloadTask aborts when fileSize <= 0.
            long temp = size * 100 / all;

            // The same dialog is reused across messages until hideProgress clears it.
            if (pd == null) {
                pd = new ProgressDialog(context);
            }
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Beans of TYPE "LIGHT" show an initializing message; all others show a downloading
            // message.
            if ("LIGHT".equals(appBean.TYPE)) {
                pd.setMessage("初始化  " + temp + "%");

            } else {
                pd.setMessage("下载中  " + temp + "%");
            }
            pd.setCanceledOnTouchOutside(false);
            // Casts context to Activity and skips show while that Activity is finishing.
            if (!((Activity) context).isFinishing( )) {
                pd.show( );
            }
            // Truncation means 100 appears only once the summed length reaches the full size;
            // completion work then runs one second later on this same thread.
            if (temp == 100) {
                new Handler( ).postDelayed(new Runnable( ) {
                    @Override
                    public void run() {
                        // Frees the URL, so doDownload accepts the same bean again.
                        downloadTaskMapApp.remove(url);

                        hideProgress( );
                        Log.e("路径打印：", filepath);
                        LogUtils.d("下载成功, 打开文件, 文件路径: " + filepath);
                        // The last four characters of filepath pick the branch: ".zip" is unpacked
                        // into www/light; anything else is handed to the package installer.
                        if (filepath.substring(filepath.length( ) - 4, filepath.length( )).equals(".zip")) {
                            File f = new File(BaseApplication.APP_SDCARD_DIR + "/www/light/");
                            if (!f.exists( )) {
                                f.mkdirs( );
                            }
                            UnZip.upZipFile(filepath, f.getPath( ));
                            // Broadcasts action "ap" after unzipping and before "QYY" is updated.
                            Intent intent = new Intent( );
                            intent.setAction("ap");
                            context.sendBroadcast(intent);
                            // A null mAppBeanList means a single app, so add runs; a group list
                            // runs update.
                            if (mAppBeanList == null) {
                                ApkDownloader.this.add( );
                            } else {
                                LogUtils.d("走更新");
                                ApkDownloader.this.update( );
                            }
                            // Any exception from open, such as a missing user info cache or no '?'
                            // in ACTIVITY, is ignored, so the unzip and the "QYY" update still
                            // stand.
                            try {
                                open( );
                            } catch (Exception e) {

                            }

                        } else {
                            // 公共包名第三方
                            if(   !Util.PackageUtil.getPackageName(context).equals("droid.app.hp.shuili.caldanor.cn")) {
                                MyTools.addToMyApp(context, appBean);
                            }

                            // Hands the downloaded file to the installer via PackageInstallUtils.
                            PackageInstallUtils.installNormal(context, filepath);
                        }
                    }
                }, 1000);
            }
        }
    };

    /**
     * pd is reset to null in every path, so the next progress message builds a fresh dialog;
     * dismiss is skipped when the dialog's Activity is finishing or destroyed.
     */
    public void hideProgress() {
        if (pd != null) {
            if (pd.isShowing( )) {
                // The dialog's context is unwrapped once to reach the Context it was built with.
                Context context = ((ContextWrapper) pd.getContext( )).getBaseContext( );
                if (context instanceof Activity) {
                    if (((Activity) context).isFinishing( ) || ((Activity) context).isDestroyed( )) {
                        pd = null;
                        return;
                    }
                    pd.dismiss( );
                } else {
                    pd.dismiss( );
                }
            }
            pd = null;
        }
    }

    /**
     * Casts the context to Activity, wraps it for PermissionUtil, and passes objects through to
     * the listener.
     */
    protected void checkPermission(String[] permissions, PermissionUtil.AsynMethodListener listener, Object... objects) {
        PermissionUtil.getInstance( ).checkPermission(ContextWrap.of((Activity) context), permissions, listener, objects);
    }

    /**
     * Background thread that starts FileDownloadThread workers, polls them every second, and
     * reports progress to mHandler.
     */
    class downloadTask extends Thread {
        private String downloadUrl;//下载链接地址
        private int threadNum;//开启的线程数
        private String filePath;//保存文件路径地址
        /**
         * Bytes assigned to each worker: the ceiling of fileSize / threadNum.
         */
        private int blockSize;//每一个线程的下载量

        /**
         * Runs on the caller's thread, so the URL is registered and appBean and mAppBeanList are
         * set before run starts.
         */
        public downloadTask(String downloadUrl, int threadNum, String fileptah, AppBean appBeans, List<AppBean> mAppBeanLists) {
            downloadTaskMapApp.put(downloadUrl, appBeans);
            this.downloadUrl = downloadUrl;
            this.threadNum = threadNum;
            this.filePath = fileptah;
            appBean = appBeans;
            mAppBeanList = mAppBeanLists;

        }

        @Override
        public void run() {
            //根据线程数创建下载线程
            FileDownloadThread[] threads = new FileDownloadThread[threadNum];
            try {
                URLConnection conn = NoHttpCallBack.creatHttpConnect(downloadUrl);

                // getContentLength gives -1 when the length is unknown; a size of zero or less
                // unregisters the URL and ends with no dialog and no toast.
                int fileSize = conn.getContentLength();//根据响应获取文件大小
                if (fileSize <= 0) {
                    System.out.println("读取文件失败");
                    downloadTaskMapApp.remove(downloadUrl);
                    return;
                }
                //设置每个线程的下载大小，不能整除时向上取整
                blockSize = (fileSize % threadNum) == 0 ? fileSize / threadNum : fileSize / threadNum + 1;
                File file = new File(filePath);
                for (int i = 0; i < threads.length; i++) {
                    //开启线程进行下载
                    threads[i] = new FileDownloadThread(new URL(downloadUrl), file, blockSize, (i + 1));
                    threads[i].setName("Thread:" + i);
                    threads[i].start( );
                }
                boolean isfinished = false;
                int downloadedAllSize = 0;
                // Each pass sums all worker lengths and stays unfinished while any worker is
                // incomplete; the message is sent before the check ends the loop, so the final
                // full total is reported.
                while (!isfinished) {
                    isfinished = true;
                    //当前所有线程下载总量
                    downloadedAllSize = 0;
                    for (int i = 0; i < threads.length; i++) {
                        downloadedAllSize += threads[i].getDownloadLength( );
                        if (!threads[i].isCompleted( )) {
                            isfinished = false;
                        }
                    }
                    // A new Message for each pass, with size, total and URL in its data Bundle.
                    Message msg = new Message( );
                    msg.getData( ).putInt("size", downloadedAllSize);
                    msg.getData( ).putInt("all", fileSize);
                    msg.getData( ).putString("url", downloadUrl);
                    mHandler.sendMessage(msg);
                    // Sets the polling and progress interval to one second.
                    Thread.sleep(1000);
                }

            } catch (Exception e) {
                // Any failure, including a connection error or an interruption, unregisters the
                // URL, deletes the partial file, and posts the dialog dismissal and the failure
                // toast to mHandler's thread.
                e.printStackTrace( );
                downloadTaskMapApp.remove(downloadUrl);
                new File(filePath).delete( );
                mHandler.post(new Runnable( ) {
                    @Override
                    public void run() {
                        hideProgress( );
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show( );
                    }
                });
            }
        }
    }
}
