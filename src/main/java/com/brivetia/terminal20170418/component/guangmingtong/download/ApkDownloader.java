/*
 * Queues app package downloads, either through the system DownloadManager or through a background
 * thread, and records each started download in shared preferences. Each startDownload variant
 * returns -2 for a null bean and -1 for a bean already in downloadTaskMap. Otherwise it enqueues a
 * request to a URL built from UrlConfig2017 and stores the returned id in downloadTaskMap. It then
 * merges the bean into a JSON map under "apkLoadingCacheKey" and adjusts a JSON QAppList under
 * "QYY". doDownload waits for storage permission, then starts a downloadTask thread that posts
 * progress to mHandler once a second; at 100 percent the handler either unzips and opens the app,
 * or installs the file. appBean, mAppBeanList, filepath and pd are instance state that these
 * stages share, so they rely on the order doDownload, downloadTask, then the handler.
 */
package com.brivetia.terminal20170418.component.guangmingtong.download;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.caldanor.zsyw.apps.WebActivity;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.AutoInstaller.AutoInstaller;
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
 * 下载器
 */
public class ApkDownloader implements IDownloader {
    /**
     * Static, so every instance shares it; it maps DownloadManager ids to the bean queued under
     * that id. This class only adds entries, and the duplicate checks scan its values with
     * containsValue, which relies on AppBean's equality.
     */
    public static Map<Long, AppBean> downloadTaskMap = new HashMap<Long, AppBean>();
    /**
     * Set inside doDownload's permission callback and read by the handler when progress reaches
     * 100, so it holds the path of the latest doDownload on this instance.
     */
    private String filepath;
    /**
     * Set by the two-argument constructor and overwritten by the downloadTask constructor; the
     * handler, add, update and open all read it, so it must be non-null before progress messages
     * arrive.
     */
    private AppBean appBean;
    private Context context;
    /**
     * Assigned only through the downloadTask constructor; after an unzip, null selects add() and
     * non-null selects update().
     */
    private List<AppBean> mAppBeanList;
    /**
     * Created lazily on the first progress message and reused for later ones; the failure path in
     * downloadTask dismisses it only if it already exists.
     */
    private ProgressDialog pd;

    /**
     * Leaves appBean null until a downloadTask is built, so this form suits the startDownload
     * calls, which take their bean as an argument.
     */
    public ApkDownloader(Context context) {
        this.context = context;
    }

    public ApkDownloader(Context context, AppBean appBean) {
        this.context = context;
        this.appBean = appBean;
    }

    /**
     * Saves the file as NAME.apk in the apk directory and returns the DownloadManager id.
     */
    @Override
    public long startDownload(AppBean mAppBean) {
        if (mAppBean == null) {
            return -2;
        }
        // Stops a second enqueue of a bean that is already tracked; the caller sees -1 and no
        // request is made.
        if (downloadTaskMap.containsValue(mAppBean)) {
            return -1;
        }
        DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        String downloadURL = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + "/" + mAppBean.DOWNLOADURL;
        LogUtils.e("url下载" + downloadURL);
        Uri uri = Uri.parse(downloadURL);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        //设置通知栏标题
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.setTitle(mAppBean.NAME + ".apk");

        //设置文件存放目录
        File apkDirFile = MyTools.getApkDirFile();
        // The file name comes only from NAME, so two beans with the same NAME target the same
        // file.
        File saveFile = new File(apkDirFile, mAppBean.NAME + ".apk");
        request.setDestinationUri(Uri.fromFile(saveFile));
        //加入下载队列
        long downloadID = mDownloadManager.enqueue(request);
        // Recorded right after enqueue and before the cache work, so a JSON error below still
        // leaves the download tracked and its id returned.
        downloadTaskMap.put(downloadID, mAppBean);

        // Only JsonSyntaxException is caught; a malformed cache skips the remaining bookkeeping,
        // but the queued download is not undone.
        try {
            //保存到本地缓存
            String apkLoadingJsonStr = PreferencesUtils.getString(context, "apkLoadingCacheKey");
            Map<String, AppBean> apkLoadingmap = null;
            if (TextUtils.isEmpty(apkLoadingJsonStr)) {
                apkLoadingmap = new HashMap<String, AppBean>();
            } else {
                // The cache is keyed by STARTINFO, so a later download with the same STARTINFO
                // replaces the earlier entry.
                apkLoadingmap = MyTools.getGson().fromJson(apkLoadingJsonStr, new TypeToken<HashMap<String, AppBean>>() {
                }.getType());
            }

            apkLoadingmap.put(mAppBean.STARTINFO, mAppBean);
            PreferencesUtils.putString(context, "apkLoadingCacheKey", MyTools.getGson().toJson(apkLoadingmap));

            //如果桌面没显示图标
            if (!mAppBean.ADDSTATE) {
                // Marks the bean itself, which is the same object now held in downloadTaskMap, so
                // a later call with it skips the add to My Apps.
                mAppBean.ADDSTATE = true;


                // The add is skipped when the running package name equals the one compared here.
                if (!Util.PackageUtil.getPackageName(context).equals("com.session.guangmingtong")) {
                    MyTools.addToMyApp(context, mAppBean);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return downloadID;

    }

    /**
     * Same enqueue and cache steps as above, but saves NAME.zip, then reconciles the "QYY" list
     * against mAppBeanList and broadcasts "apps"; mAppBeanList must be non-null because it is
     * iterated.
     */
    @Override
    public long startDownload(AppBean mAppBean, String url, List<AppBean> mAppBeanList) {
        if (mAppBean == null) {
            return -2;
        }
        if (downloadTaskMap.containsValue(mAppBean)) {
            return -1;
        }
        DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        String downloadURL = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + "/" + mAppBean.DOWNLOADURL;
        Uri uri = Uri.parse(downloadURL);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        //设置通知栏标题
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(mAppBean.NAME + ".zip");

        //设置文件存放目录
        File apkDirFile = MyTools.getApkDirFile();
        File saveFile = new File(apkDirFile, mAppBean.NAME + ".zip");
        request.setDestinationUri(Uri.fromFile(saveFile));
        //加入下载队列
        long downloadID = mDownloadManager.enqueue(request);
        downloadTaskMap.put(downloadID, mAppBean);

        try {
            //保存到本地缓存
            String apkLoadingJsonStr = PreferencesUtils.getString(context, "apkLoadingCacheKey");
            Map<String, AppBean> apkLoadingmap = null;
            if (TextUtils.isEmpty(apkLoadingJsonStr)) {
                apkLoadingmap = new HashMap<String, AppBean>();
            } else {
                apkLoadingmap = MyTools.getGson().fromJson(apkLoadingJsonStr, new TypeToken<HashMap<String, AppBean>>() {
                }.getType());
            }

            apkLoadingmap.put(mAppBean.STARTINFO, mAppBean);
            PreferencesUtils.putString(context, "apkLoadingCacheKey", MyTools.getGson().toJson(apkLoadingmap));


            List<QAppBean> list = new ArrayList<QAppBean>();
            QAppList qAppList = null;
            Gson gson = new Gson();

            // When "QYY" holds a value, its entries are copied into list so that the rewrite at
            // the end keeps them.
            if (PreferencesUtils.getString(context, "QYY") != null) {
                qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
                list.addAll(qAppList.getList());
            } else {
                qAppList = new QAppList();
            }
            for (int i = 0; i < list.size(); i++) {
                // Bumps the version in place only where both the name and the app id match;
                // VERSION_CODE must parse as an int, or a NumberFormatException escapes the catch.
                if (mAppBean.STARTINFO.equals(list.get(i).getName()) && mAppBean.APP_ID != null && mAppBean.APP_ID.intValue() == list.get(i).getAppid()) {
                    list.get(i).setVersion(Integer.parseInt(mAppBean.VERSION_CODE));
                }
            }

            // For each list bean with the same STARTINFO, a matching APP_ID (null-safe compare)
            // copies the new VERSION_CODE onto it. A different APP_ID appends a new QAppBean built
            // from that list bean. Either way, that bean is added to My Apps.
            for (int i = 0; i < mAppBeanList.size(); i++) {
                if (mAppBean.STARTINFO.equals(mAppBeanList.get(i).STARTINFO)) {
                    if (mAppBean.APP_ID == null ? mAppBeanList.get(i).APP_ID == null
                            : mAppBean.APP_ID.equals(mAppBeanList.get(i).APP_ID)) {
                        mAppBeanList.get(i).setVERSION_CODE(mAppBean.VERSION_CODE);
                    } else {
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

            //如果桌面没显示图标
            if (!mAppBean.ADDSTATE) {
                mAppBean.ADDSTATE = true;


                if (!Util.PackageUtil.getPackageName(context).equals("com.session.guangmingtong")) {
                    MyTools.addToMyApp(context, mAppBean);
                }
            }
            // Sent only after "QYY" is written, so receivers of "apps" read the updated list.
            Intent intent = new Intent("apps");
            context.sendBroadcast(intent);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return downloadID;

    }

    /**
     * Saves NAME.zip like the variant above, but appends one QAppBean with name and version and no
     * app id, without looking for an existing entry. Repeated calls with the same STARTINFO
     * therefore add repeated entries.
     */
    @Override
    public long startDownload(AppBean mAppBean, String url) {
        if (mAppBean == null) {
            return -2;
        }
        if (downloadTaskMap.containsValue(mAppBean)) {
            return -1;
        }
        DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        String downloadURL = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + "/" + mAppBean.DOWNLOADURL;
        Uri uri = Uri.parse(downloadURL);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        //设置通知栏标题
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(mAppBean.NAME + ".zip");

        //设置文件存放目录
        File apkDirFile = MyTools.getApkDirFile();
        File saveFile = new File(apkDirFile, mAppBean.NAME + ".zip");
        request.setDestinationUri(Uri.fromFile(saveFile));
        //加入下载队列
        long downloadID = mDownloadManager.enqueue(request);
        downloadTaskMap.put(downloadID, mAppBean);

        try {
            //保存到本地缓存
            String apkLoadingJsonStr = PreferencesUtils.getString(context, "apkLoadingCacheKey");
            Map<String, AppBean> apkLoadingmap = null;
            if (TextUtils.isEmpty(apkLoadingJsonStr)) {
                apkLoadingmap = new HashMap<String, AppBean>();
            } else {
                apkLoadingmap = MyTools.getGson().fromJson(apkLoadingJsonStr, new TypeToken<HashMap<String, AppBean>>() {
                }.getType());
            }

            apkLoadingmap.put(mAppBean.STARTINFO, mAppBean);
            PreferencesUtils.putString(context, "apkLoadingCacheKey", MyTools.getGson().toJson(apkLoadingmap));


            QAppBean qAppBean = null;
            List<QAppBean> list = new ArrayList<QAppBean>();
            QAppList qAppList = null;

            if (PreferencesUtils.getString(context, "QYY") != null) {
                Gson gson = new Gson();
                qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
                list.addAll(qAppList.getList());

            } else {
                qAppList = new QAppList();
            }

            qAppBean = new QAppBean();
            qAppBean.setName(mAppBean.STARTINFO);
            qAppBean.setVersion(Integer.parseInt(mAppBean.VERSION_CODE));
            list.add(qAppBean);

            qAppList.setList(list);
            Gson gson = new Gson();
            PreferencesUtils.putString(context, "QYY", gson.toJson(qAppList));

            LogUtils.e("添加完成" + PreferencesUtils.getString(context, "QYY") + mAppBean.STARTINFO);

            //如果桌面没显示图标
            if (!mAppBean.ADDSTATE) {
                // Unlike the other variants, this adds to My Apps without the package-name check.
                mAppBean.ADDSTATE = true;

                MyTools.addToMyApp(context, mAppBean);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return downloadID;
    }

    /**
     * All the work runs inside the permission callback, so nothing happens until the storage
     * permissions are granted; a single download thread is used.
     */
    public void doDownload(final String url, final String fileName, final AppBean appBeans, final List<AppBean> mAppBeanList) {

        String[] pers = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        //权限 同意以后的回调
        checkPermission(pers, new PermissionUtil.AsynMethodListener() {
            @Override
            public void executeMethod(Object... objects) {
                String path = BaseApplication.APP_SDCARD_DIR + "/www/apk/";
                File file = new File(path);
                // Creates www/apk under the app SD directory on first use, so the file can be
                // created there.
                if (!file.exists()) {
                    file.mkdirs();
                }
                String downloadUrl = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + "/" + url;
                int threadnum = 1;//线程个数
                filepath = path + fileName;//路径 
                File old = new File(filepath);
                // Removes any earlier file at this path, so an old or partial download is not
                // mixed into the new one.
                if (old.exists()) {
                    old.delete();
                }
                LogUtils.d("下载地址 = " + downloadUrl + "\n" +
                        "filepath = " + filepath);//日志

                // The task constructor overwrites appBean and mAppBeanList on this instance, which
                // the handler reads later.
                downloadTask task = new downloadTask(downloadUrl, threadnum, filepath, appBeans,
                        mAppBeanList);
                task.start();
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this object, and progress handling and dialog calls run on that thread rather than on
     * the download thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int get = msg.getData().getInt("size");
            int all = msg.getData().getInt("all");
            // Multiplying by 100L avoids int overflow; for example, get 30000000 and all 60000000
            // give 3000000000 as a long and 50 percent. all is never zero here, because the task
            // returns early when the size is 0 or less.
            final int temp = (int) (get * 100L / all);
            if (pd == null) {
                pd = new ProgressDialog(context);
            }
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // A TYPE of "LIGHT" selects the initialising label; any other type shows the
            // downloading label.
            if ("LIGHT".equals(appBean.TYPE)) {
                pd.setMessage("初始化" + "  " + temp + "%");
            } else {
                pd.setMessage("下载中" + "  " + temp + "%");
            }
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            // Only an exact 100 triggers the finish step, which runs 1000 ms later on a new
            // Handler bound to this thread.
            if (temp == 100) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        LogUtils.e("路径打印：" + filepath);
                        LogUtils.d("下载成功, 打开文件, 文件路径: " + filepath);

                        // The last four characters decide the route: a .zip is unpacked into
                        // www/light and the app opened; any other file goes to AutoInstaller.
                        if (filepath.substring(filepath.length() - 4, filepath.length()).equals(".zip")) {
                            File file = new File(BaseApplication.APP_SDCARD_DIR + "/www/light/");
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            UnZip.upZipFile(filepath, file.getPath());
                            Intent intent = new Intent();
                            intent.setAction("ap");
                            context.sendBroadcast(intent);

                            // A null list means a first add; otherwise the stored versions are
                            // updated.
                            if (mAppBeanList == null) {
                                add();
                            } else {
                                LogUtils.d("走更新");
                                update();
                            }
                            // Exceptions from open are swallowed, so a missing user cache or a
                            // failed start does not stop the handler.
                            try {
                                open();
                            } catch (Exception e) {
                            }
                        } else {


                            if (!Util.PackageUtil.getPackageName(context).equals("com.session.guangmingtong")) {
                                MyTools.addToMyApp(context, appBean);
                            }

                            AutoInstaller installer = AutoInstaller.getDefault(context);
                            installer.install(filepath);

                            //安装监听
                            installer.setOnStateChangedListener(new AutoInstaller.OnStateChangedListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onNeed2OpenService() {
                                    Toast.makeText(context, "请打开辅助功能服务", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    }
                }, 1000);
            }
        }
    };

    /**
     * 在本地缓存存入用户点击的应用的包名、版本号、应用id等信息
     */
    public void add() {
        // Appends one entry with STARTINFO, parsed VERSION_CODE and APP_ID to the "QYY" list,
        // without checking for an existing entry with the same name.
        List<QAppBean> list = new ArrayList<QAppBean>();
        QAppList qAppList = null;

        if (PreferencesUtils.getString(context, "QYY") != null) {
            Gson gson = new Gson();
            qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
            list.addAll(qAppList.getList());
        } else {
            qAppList = new QAppList();
        }
        QAppBean qAppBean = new QAppBean();
        qAppBean.setName(appBean.STARTINFO);
        qAppBean.setVersion(Integer.parseInt(appBean.VERSION_CODE));
        qAppBean.setAppid(appBean.APP_ID);
        list.add(qAppBean);
        qAppList.setList(list);
        Gson gson = new Gson();
        PreferencesUtils.putString(context, "QYY", gson.toJson(qAppList));
        LogUtils.e("添加完成", PreferencesUtils.getString(context, "QYY") + appBean.STARTINFO);


        //如果桌面没显示图标
        if (!appBean.ADDSTATE) {
            appBean.ADDSTATE = true;
            if (!Util.PackageUtil.getPackageName(context).equals("com.session.guangmingtong")) {
                MyTools.addToMyApp(context, appBean);
            }
        }
    }

    /**
     * 用WebActivity打开应用页面，并传入用户信息
     */
    private void open() {
        Intent intent = new Intent(context, WebActivity.class);

        // HTML escaping is off, so characters such as = and & in the user info are written
        // literally into the JSON extra.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // With no cached user info, Gson parses null to null and serialises it as the text null,
        // which is what "name1" then carries.
        UserInfo userInfo = gson.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);

        String str = appBean.ACTIVITY;
        str.split("\\?");
        String str2 = gson.toJson(userInfo);
        intent.putExtra("name1", str2);
        LogUtils.e("------------------" + str2);
        // "name2" carries STARTINFO and ACTIVITY joined by a slash, and WebActivity opens that
        // page.
        intent.putExtra("name2", appBean.STARTINFO + "/" + appBean.ACTIVITY);

        context.startActivity(intent);
    }

    /**
     * 在本地缓存更新用户点击的应用的包名、版本号、应用id等信息
     */
    public void update() {
        // Uses the same reconciliation as the list-based startDownload, but it guards against a
        // null mAppBeanList and adds appBean, not the list item, to My Apps after the package-name
        // check.
        List<QAppBean> list = new ArrayList<QAppBean>();
        Gson gson = new Gson();
        QAppList qAppList = null;

        if (PreferencesUtils.getString(context, "QYY") != null) {
            qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
            list.addAll(qAppList.getList());
        } else {
            qAppList = new QAppList();
        }

        // Sets the new version on entries whose name and app id both match appBean; a null APP_ID
        // matches nothing here.
        for (int i = 0; i < list.size(); i++) {
            if (appBean.STARTINFO.equals(list.get(i).getName()) && appBean.APP_ID != null && appBean.APP_ID.intValue() == list.get(i).getAppid()) {
                list.get(i).setVersion(Integer.parseInt(appBean.VERSION_CODE));
            }
        }
        if (mAppBeanList != null) {
            for (int i = 0; i < mAppBeanList.size(); i++) {
                if (appBean.STARTINFO.equals(mAppBeanList.get(i).STARTINFO)) {
                    // Null-safe app id comparison: two nulls count as equal.
                    if (appBean.APP_ID == null ? mAppBeanList.get(i).APP_ID == null
                            : appBean.APP_ID.equals(mAppBeanList.get(i).APP_ID)) {
                        mAppBeanList.get(i).setVERSION_CODE(appBean.VERSION_CODE);
                    } else {
                        QAppBean qAppBean = new QAppBean();
                        qAppBean.setName(mAppBeanList.get(i).STARTINFO);
                        qAppBean.setAppid(mAppBeanList.get(i).APP_ID);
                        qAppBean.setVersion(Integer.parseInt(mAppBeanList.get(i).VERSION_CODE));
                        list.add(qAppBean);
                    }
                    if (!Util.PackageUtil.getPackageName(context).equals("com.session.guangmingtong")) {
                        MyTools.addToMyApp(context, appBean);
                    }

                }
            }
        }
        qAppList.setList(list);
        PreferencesUtils.putString(context, "QYY", gson.toJson(qAppList));

        //如果桌面没显示图标
        if (!appBean.ADDSTATE) {
            appBean.ADDSTATE = true;
            if (!Util.PackageUtil.getPackageName(context).equals("com.session.guangmingtong")) {

                MyTools.addToMyApp(context, appBean);
            }
        }
    }

    /**
     * 下载任务
     */
    class downloadTask extends Thread {
        private String downloadUrl;// 下载链接地址
        private int threadNum;// 开启的线程数
        private String filePath;// 保存文件路径地址
        /**
         * Ceiling of fileSize divided by threadNum; for example, 1001 bytes over 2 threads gives
         * 501, and with one thread it equals fileSize.
         */
        private int blockSize;// 每个线程的下载大小


        /**
         * Writes the outer appBean and mAppBeanList, so the handler finishes with the bean passed
         * to doDownload.
         */
        public downloadTask(String downloadUrl, int threadNum, String fileptah,
                            AppBean appBeans, List<AppBean> mAppBeanLists) {
            this.downloadUrl = downloadUrl;
            this.threadNum = threadNum;
            this.filePath = fileptah;
            appBean = appBeans;
            mAppBeanList = mAppBeanLists;
        }

        @Override
        public void run() {
            FileDownloadThread[] threads = new FileDownloadThread[threadNum];
            try {
                // The size comes from the response Content-Length; an unknown length (-1) or 0
                // makes run return silently, with no dialog and no toast.
                URLConnection conn = NoHttpCallBack.creatHttpConnect(downloadUrl);
                int fileSize = conn.getContentLength();// 根据响应获取文件大小
                if (fileSize <= 0) {
                    return;
                }
                // 设置每个线程下载的文件大小
                blockSize = (fileSize % threadNum) == 0 ? fileSize / threadNum
                        : fileSize / threadNum + 1;
                File file = new File(filePath);
                // Each worker gets the same URL, file and block size, plus a 1-based index.
                for (int i = 0; i < threads.length; i++) {// 开启线程进行下载
                    threads[i] = new FileDownloadThread(new URL(downloadUrl), file, blockSize,
                            (i + 1));
                    threads[i].setName("Thread:" + i);
                    threads[i].start();
                }

                boolean isfinished = false;
                // Each pass sums the bytes of all workers and reports them; the loop ends after a
                // pass in which every worker reports completion, and the message of that pass is
                // sent before it exits.
                while (!isfinished) {
                    isfinished = true;
                    int downloadedAllSize = 0;
                    for (int i = 0; i < threads.length; i++) {
                        downloadedAllSize += threads[i].getDownloadLength();
                        if (!threads[i].isCompleted()) {
                            isfinished = false;
                        }
                    }
                    Message msg = new Message();
                    msg.getData().putInt("size", downloadedAllSize);
                    msg.getData().putInt("all", fileSize);
                    mHandler.sendMessage(msg);
                    // Sets the one-second pacing of progress messages and dialog updates.
                    Thread.sleep(1000);// 休息1000毫秒
                }

            } catch (Exception e) {
                e.printStackTrace();
                // On any failure, the partial file is deleted, and the dialog and toast are
                // handled on the handler's thread through post.
                new File(filePath).delete();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * The context is cast to Activity, so this object must be built with an Activity context, or a
     * ClassCastException is thrown when a download starts.
     */
    protected void checkPermission(String[] permissions, PermissionUtil.AsynMethodListener listener, Object... objects) {
        PermissionUtil.getInstance().checkPermission(ContextWrap.of((Activity) context),
                permissions, listener, objects);
    }
}
