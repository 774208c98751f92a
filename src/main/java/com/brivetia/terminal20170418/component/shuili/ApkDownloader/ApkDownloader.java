/*
 * Downloads app packages and zip bundles, then records what was fetched in shared preferences. The
 * three startDownload variants queue a request with the system DownloadManager and put the id in
 * the static downloadTaskMap. They then merge the bean into a JSON map stored under
 * "apkLoadingCacheKey", and two of them also rewrite the QAppList stored under "QYY". doDownload
 * checks storage permissions and then runs a downloadTask thread, which reports progress to
 * mHandler once a second. At 100% mHandler either unzips a zip, records it through add or update
 * and opens the web activity, or hands an APK to the installer. Building a downloadTask overwrites
 * the shared appBean and mAppBeanList fields that mHandler, add, update and open read later.
 */
package com.brivetia.terminal20170418.component.shuili.ApkDownloader;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.zsyw.apps.QAppBean;
import com.caldanor.zsyw.apps.QAppList;
import com.caldanor.zsyw.apps.UnZip;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.download.FileDownloadThread;
import com.brivetia.terminal20170418.component.download.IDownloader;
import com.brivetia.terminal20170418.component.shuili.ShuiLiWebActivity;
import com.brivetia.terminal20170418.permiso.ContextWrap;
import com.brivetia.terminal20170418.permiso.PermissionUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 使用DownloadManager方式下载
 */
public class ApkDownloader implements IDownloader {

    /**
     * 存储downloadId -> 额外下载信息的map
     */
    public static Map<Long, AppBean> downloadTaskMap = new HashMap<>();
    /**
     * Path of the file being fetched by doDownload; the completion runnable in mHandler reads its
     * last four characters to choose between the unzip path and the install path.
     */
    private String filepath;
    /**
     * Created lazily by mHandler on the first progress message and reused for later ones;
     * dismissed on completion or by the failure runnable.
     */
    private ProgressDialog pd;
    private Context context;
    /**
     * Set by the two-argument constructor or replaced by the downloadTask constructor; add,
     * update, open and handleMessage all dereference it, so it must be non-null before progress
     * messages arrive.
     */
    private AppBean appBean;
    /**
     * A null list makes the completion step call add(); a non-null list makes it call update().
     */
    private List<AppBean> mAppBeanList;

    /**
     * Leaves appBean null, so with this constructor a downloadTask must be built before anything
     * reads appBean.
     */
    public ApkDownloader(Context context) {
        this.context = context;
    }

    public ApkDownloader(Context context, AppBean appBean) {
        this.context = context;
        this.appBean = appBean;
    }

    /**
     * @param mAppBean APP对象
     * @return -2 mAppBean为空， -1 downloadTaskMap已经包含当前下载apk
     */
    @Override
    public long startDownload(AppBean mAppBean) {
        // The -2 and -1 results come back before any request is queued, so callers can tell them
        // apart from real ids.
        if (null == mAppBean) {
            return -2;
        }

        // containsValue compares entries with AppBean.equals, so whether a second request for the
        // same app is refused depends on how AppBean defines equality.
        if (downloadTaskMap.containsValue(mAppBean)) {
            return -1;
        }

        DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        String downloadURL = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + "/" + mAppBean.DOWNLOADURL;
        LogUtils.e("url下载" + downloadURL);
        Uri uri = Uri.parse(downloadURL);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // With VISIBILITY_VISIBLE the system notification shows only while the download runs, not
        // after it finishes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        request.setTitle(mAppBean.NAME + ".apk");

        //指定下载位置
        File apkDirFile = MyTools.getApkDirFile();
        // The file name is built only from NAME, so two apps with the same NAME target the same
        // file.
        File saveFile = new File(apkDirFile, mAppBean.NAME + ".apk");

        request.setDestinationUri(Uri.fromFile(saveFile));

        //将下载请求加入下载队列
        long downloadID = mDownloadManager.enqueue(request);

        // The id is recorded only after enqueue returns it, so other code can map a
        // DownloadManager id back to its bean.
        downloadTaskMap.put(downloadID, mAppBean);


        // Only JsonSyntaxException is caught; the request is already queued, so a corrupt cache
        // still returns the real download id.
        try {

            // A null or empty cached string starts a fresh map instead of deserializing.
            String apkLoadingJsonStr = PreferencesUtils.getString(context, "apkLoadingCacheKey");
            Map<String, AppBean> apkLoadingmap = null;
            if (TextUtils.isEmpty(apkLoadingJsonStr)) {
                apkLoadingmap = new HashMap<>();
            } else { //反序列化
                apkLoadingmap = MyTools.getGson().fromJson(apkLoadingJsonStr, new TypeToken<HashMap<String, AppBean>>() {
                }.getType());
            }

            // The map is keyed by STARTINFO, so a later download with the same STARTINFO replaces
            // the earlier entry.
            apkLoadingmap.put(mAppBean.STARTINFO, mAppBean);
            PreferencesUtils.putString(context, "apkLoadingCacheKey", MyTools.getGson().toJson(apkLoadingmap));

            //设置添加我的应用状态
            if (!mAppBean.ADDSTATE) {
                // The flag is set on the caller's own bean before it is added, so a later call
                // with the same object skips the add.
                mAppBean.ADDSTATE = true;

                // The add to the user's app list is skipped when the running package name equals
                // one fixed value.
                if (!Util.PackageUtil.getPackageName(context).equals("droid.app.hp.shuili.caldanor.cn"))
                    MyTools.addToMyApp(context, mAppBean);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return downloadID;
    }
    /**
     * Same queueing and cache steps as above, but saved as a .zip. It also syncs the "QYY" list
     * and matching entries of mAppBeanList, then broadcasts the "apps" action.
     */
    @Override
    public long startDownload(AppBean mAppBean, String url, List<AppBean> mAppBeanList) {
        if (null == mAppBean) {
            return -2;
        }

        if (downloadTaskMap.containsValue(mAppBean)) {
            return -1;
        }

        DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        String downloadURL = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + "/" + mAppBean.DOWNLOADURL;
        Uri uri = Uri.parse(downloadURL);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        //指定在通知栏显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        //指定标签
        request.setTitle(mAppBean.NAME + ".zip");


        //指定下载位置
        File apkDirFile = MyTools.getApkDirFile();
        File saveFile = new File(apkDirFile, mAppBean.NAME + ".zip");

        request.setDestinationUri(Uri.fromFile(saveFile));

        //将下载请求加入下载队列
        long downloadID = mDownloadManager.enqueue(request);

        downloadTaskMap.put(downloadID, mAppBean);


        try {

            String apkLoadingJsonStr = PreferencesUtils.getString(context, "apkLoadingCacheKey");
            Map<String, AppBean> apkLoadingmap = null;
            if (TextUtils.isEmpty(apkLoadingJsonStr)) {
                apkLoadingmap = new HashMap<>();
            } else { //反序列化
                apkLoadingmap = MyTools.getGson().fromJson(apkLoadingJsonStr, new TypeToken<HashMap<String, AppBean>>() {
                }.getType());
            }

            apkLoadingmap.put(mAppBean.STARTINFO, mAppBean);
            PreferencesUtils.putString(context, "apkLoadingCacheKey", MyTools.getGson().toJson(apkLoadingmap));




                List<QAppBean> list = new ArrayList<>();
                Gson gson = new Gson();
                QAppList qAppList;
                // When nothing is stored under "QYY", a fresh empty QAppList is used and the list
                // starts empty.
                if (PreferencesUtils.getString(context, "QYY") != null) {
                    qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
                    list.addAll(qAppList.getList());
                } else {
                    qAppList = new QAppList();
                }
            // An entry's version changes only when both its name equals STARTINFO and its appid
            // equals APP_ID. Integer.parseInt throws NumberFormatException for a non-numeric
            // VERSION_CODE, and the catch below does not handle that.
            for (int i=0;i<list.size();i++){
                if (mAppBean.STARTINFO.equals(list.get(i).getName()) && mAppBean.APP_ID.intValue() == list.get(i).getAppid()){
                    list.get(i).setVersion(Integer.parseInt(mAppBean.VERSION_CODE));
                }
            }

            // For each listed bean with the same STARTINFO: a matching APP_ID gets the new
            // VERSION_CODE copied onto it; a different APP_ID gets a new QAppBean appended for
            // that listed bean. Either way the listed bean is added to the user's apps, with no
            // package-name check here.
            for (int i = 0; i < mAppBeanList.size(); i++) {
                if (mAppBean.STARTINFO.equals(mAppBeanList.get(i).STARTINFO)) {
                        if (Objects.equals(mAppBean.APP_ID, mAppBeanList.get(i).APP_ID)) {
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
            // The merged list replaces the stored one, so stored entries not touched above are
            // kept as they were.
            qAppList.setList(list);
            //序列化
            PreferencesUtils.putString(context, "QYY", gson.toJson(qAppList));
            //设置添加我的应用状态
            if (!mAppBean.ADDSTATE) {
                mAppBean.ADDSTATE = true;

                if (!Util.PackageUtil.getPackageName(context).equals("droid.app.hp.shuili.caldanor.cn"))
                    MyTools.addToMyApp(context, mAppBean);
            }

            // Broadcasts a plain "apps" action once the preference updates are written.
            Intent intent3 = new Intent("apps");
            context.sendBroadcast(intent3);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return downloadID;
    }
    /**
     * Variant that appends a QAppBean for the app without checking for an existing entry. It also
     * adds to the user's apps without the package-name check.
     */
    @Override
    public long startDownload(AppBean mAppBean,String url) {
        if (null == mAppBean) {
            return -2;
        }

        if (downloadTaskMap.containsValue(mAppBean)) {
            return -1;
        }

        DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        String downloadURL = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + "/" + mAppBean.DOWNLOADURL;
        Uri uri = Uri.parse(downloadURL);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        //指定在通知栏显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        //指定标签
        request.setTitle(mAppBean.NAME + ".zip");


        //指定下载位置
        File apkDirFile = MyTools.getApkDirFile();
        File saveFile = new File(apkDirFile, mAppBean.NAME + ".zip");

        request.setDestinationUri(Uri.fromFile(saveFile));

        //将下载请求加入下载队列
        long downloadID = mDownloadManager.enqueue(request);

        downloadTaskMap.put(downloadID, mAppBean);


        try {

            String apkLoadingJsonStr = PreferencesUtils.getString(context, "apkLoadingCacheKey");
            Map<String, AppBean> apkLoadingmap = null;
            if (TextUtils.isEmpty(apkLoadingJsonStr)) {
                apkLoadingmap = new HashMap<>();
            } else { //反序列化
                apkLoadingmap = MyTools.getGson().fromJson(apkLoadingJsonStr, new TypeToken<HashMap<String, AppBean>>() {
                }.getType());
            }

            apkLoadingmap.put(mAppBean.STARTINFO, mAppBean);
            PreferencesUtils.putString(context, "apkLoadingCacheKey", MyTools.getGson().toJson(apkLoadingmap));

            List<QAppBean> list = new ArrayList<>();
            QAppList qAppList;
            if (PreferencesUtils.getString(context,"QYY")!=null){
                Gson gson = new Gson();
                qAppList = gson.fromJson(PreferencesUtils.getString(context,"QYY"), QAppList.class);
                list.addAll(qAppList.getList());
            }else {
                qAppList = new QAppList();
            }
            // No appid is set on this entry, and repeated calls append repeated entries with the
            // same name.
            QAppBean qAppBean = new QAppBean();
            qAppBean.setName(mAppBean.STARTINFO);
            qAppBean.setVersion(Integer.parseInt(mAppBean.VERSION_CODE));
            list.add(qAppBean);
            qAppList.setList(list);
            Gson gson  = new Gson();
            PreferencesUtils.putString(context,"QYY",gson.toJson(qAppList));
            Log.e("添加完成",PreferencesUtils.getString(context,"QYY")+mAppBean.STARTINFO);
            //设置添加我的应用状态
            if (!mAppBean.ADDSTATE) {
                mAppBean.ADDSTATE = true;

                MyTools.addToMyApp(context, mAppBean);

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return downloadID;
    }

    /**
     * fileName is appended to the www/apk directory and url to the same server base that
     * startDownload uses.
     */
    public void doDownload(String url, String fileName,final AppBean appBeans,List<AppBean> mAppBeanList) {
        String[] pers = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // The work runs inside the listener handed to checkPermission, so directory creation and
        // the download happen only when that listener is invoked.
        checkPermission(pers, new PermissionUtil.AsynMethodListener() {
            @Override
            public void executeMethod(Object... args) {
                String path = BaseApplication.APP_SDCARD_DIR + "/www/apk/";
                File file = new File(path);
                if (!file.exists()) {
                    // The download directory is created first so the file under it can be opened
                    // for writing.
                    file.mkdirs();
                }
                String downloadUrl = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + "/" + url;
                // With one thread the whole file is a single block fetched by one
                // FileDownloadThread.
                int threadNum = 1;
                // Stored in the field rather than a local because mHandler's completion step reads
                // it later on another thread's message.
                filepath = path + fileName;
                File old = new File(filepath);
                // An existing file with the same name is deleted first, so earlier bytes are not
                // mixed into the new download.
                if (old.exists()) {
                    old.delete();
                }
                LogUtils.d("下载地址 = " + downloadUrl + "\nfilepath = " + filepath);
                // Constructing the task also replaces this object's appBean and mAppBeanList,
                // which later steps read.
                downloadTask t1 = new downloadTask(downloadUrl, threadNum, filepath,appBeans,mAppBeanList);
                t1.start();
            }
        });
    }

    /**
     * Appends an entry for appBean, with its appid, to the "QYY" list without checking for
     * duplicates, then marks and adds the app.
     */
    public void add(){
        List<QAppBean> list = new ArrayList<>();
        QAppList qAppList;
        if (PreferencesUtils.getString(context,"QYY")!=null){
            Gson gson = new Gson();
            qAppList = gson.fromJson(PreferencesUtils.getString(context,"QYY"), QAppList.class);
            list.addAll(qAppList.getList());
        }else {
            qAppList = new QAppList();
        }
        QAppBean qAppBean = new QAppBean();
        qAppBean.setName(appBean.STARTINFO);
        // parseInt needs a numeric VERSION_CODE; "12" becomes 12, while a non-numeric value
        // throws.
        qAppBean.setVersion(Integer.parseInt(appBean.VERSION_CODE));
        qAppBean.setAppid(appBean.APP_ID);
        list.add(qAppBean);
        qAppList.setList(list);
        Gson gson  = new Gson();
        PreferencesUtils.putString(context,"QYY",gson.toJson(qAppList));
        LogUtils.e("添加完成",PreferencesUtils.getString(context,"QYY")+appBean.STARTINFO);

        //设置添加我的应用状态
        if (!appBean.ADDSTATE) {
            appBean.ADDSTATE = true;

            if (!Util.PackageUtil.getPackageName(context).equals("droid.app.hp.shuili.caldanor.cn"))
                MyTools.addToMyApp(context, appBean);
        }
    }

    /**
     * Worker thread that learns the file size, starts FileDownloadThread workers and polls them,
     * feeding progress to mHandler.
     */
    class downloadTask extends Thread {
        private String downloadUrl;//下载链接地址
        private int threadNum;//开启的线程数
        private String filePath;//保存文件路径地址
        private int blockSize;//每一个线程的下载量

        /**
         * Besides its own fields, this writes the outer appBean and mAppBeanList, so the handler
         * and add/update act on the latest task's bean.
         */
        public downloadTask(String downloadUrl, int threadNum, String fileptah, AppBean appBeans, List<AppBean> mAppBeanLists) {
            this.downloadUrl = downloadUrl;
            this.threadNum = threadNum;
            this.filePath = fileptah;
            appBean = appBeans;
            mAppBeanList = mAppBeanLists;
        }

        @Override
        public void run() {
            FileDownloadThread[] fds = new FileDownloadThread[threadNum];
            try {
                // The connection is used only to read the content length; the workers open their
                // own connections from the URL.
                URLConnection conn = NoHttpCallBack.creatHttpConnect(downloadUrl);
                int fileSize = conn.getContentLength();//根据响应获取文件大小
                // A missing or zero length ends the task with no handler message, so no dialog or
                // toast appears.
                if (fileSize <= 0) {
                    System.out.println("读取文件失败");
                    return;
                }
                // Ceiling division, for example 1001 bytes over 2 threads gives 501 per block;
                // with one thread the block equals the file size.
                blockSize = (fileSize % threadNum) == 0 ? fileSize / threadNum : fileSize / threadNum + 1;
                File file = new File(filePath);
                for (int i = 0; i < fds.length; i++) {
                    // Workers are numbered from 1, and each gets the same file and block size.
                    fds[i] = new FileDownloadThread(new URL(downloadUrl), file, blockSize, (i + 1));
                    fds[i].setName("Thread:" + i);
                    fds[i].start();
                }
                boolean isfinished = false;
                int downloadedAllSize = 0;
                // Each pass totals the workers' byte counts and ends only when every worker
                // reports completion. A message is sent even on the final pass, so the handler
                // sees the finished total.
                while (!isfinished) {
                    isfinished = true;
                    downloadedAllSize = 0;
                    for (int i = 0; i < fds.length; i++) {
                        downloadedAllSize += fds[i].getDownloadLength();
                        if (!fds[i].isCompleted()) {
                            isfinished = false;
                        }
                    }
                    // The handler reads the "size" and "all" keys from this bundle, so both must
                    // be present.
                    Message msg = new Message();
                    msg.getData().putInt("size", downloadedAllSize);
                    msg.getData().putInt("all", fileSize);
                    mHandler.sendMessage(msg);

                    // The one-second sleep sets the progress update rate; an interrupt here falls
                    // into the catch below and deletes the file.
                    Thread.sleep(1000);
                }

            } catch (Exception e) {
                // Any failure removes the partial file and posts the dialog dismissal and toast to
                // mHandler's thread, since this worker thread cannot touch the UI.
                e.printStackTrace();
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
     * The no-argument Handler binds to the Looper of the thread that builds this ApkDownloader, so
     * the dialog and toast calls need that to be the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long downloadedAllSize = msg.getData().getInt("size");
            long fileSize = msg.getData().getInt("all");
            // Long arithmetic avoids overflow in the multiply; 5,000,000 of 10,000,000 gives 50,
            // and integer division reaches 100 only when size equals all.
            long temp = downloadedAllSize * 100 / fileSize;
            if (pd == null) {
                pd = new ProgressDialog(context);
            }
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The message text differs only when TYPE equals "LIGHT"; the percentage is the same.
            if ("LIGHT".equals(appBean.TYPE)) {
                pd.setMessage("初始化  " + temp + "%");
            } else {
                pd.setMessage("下载中  " + temp + "%");
            }
            pd.setCanceledOnTouchOutside(false);
            // show is called on every message; the same dialog instance is reused each time.
            pd.show();
            if (temp == 100){
                // The one-second delay lets the dialog show 100% before it is dismissed and the
                // file is opened.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        //打开zip
                        Log.e("路径打印：", filepath);
                        LogUtils.d("下载成功, 打开文件, 文件路径: " + filepath);
                        // The last four characters decide the path; the check is case-sensitive,
                        // so ".ZIP" takes the install branch.
                        String file = filepath.substring(filepath.length() - 4, filepath.length());
                        if (file.equals(".zip")) {
                            //解压zip文件到指定文件夹下
                            File zipFile = new File(BaseApplication.APP_SDCARD_DIR + "/www/light/");
                            if (!zipFile.exists()) {
                                zipFile.mkdirs();
                            }
                            // Extracts into www/light under the app's storage directory, which is
                            // created first if missing.
                            UnZip.upZipFile(filepath, zipFile.getPath());
                            Intent intent2 = new Intent();
                            // Broadcasts an "ap" action right after extraction, before the
                            // preference updates.
                            intent2.setAction("ap");
                            context.sendBroadcast(intent2);
                            if (mAppBeanList == null){
                                add();
                            }else {
                                LogUtils.d("走更新");
                                update();
                            }
                            // Any exception from open is caught and ignored, so a failed launch
                            // does not crash the callback.
                            try {
                                open();
                            }catch (Exception e){

                            }

                        } else {
                            if (!Util.PackageUtil.getPackageName(context).equals("droid.app.hp.shuili.caldanor.cn"))
                                MyTools.addToMyApp(context, appBean);


                            File file1 = new File(filepath);
                            Uri uri = Uri.fromFile(file1);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授予临时读取该文件的权限
                                String name = Util.PackageUtil.getPackageName(context);
                                LogUtils.d("cordova 里包名 = " + name);

                                // The read grant set above lets the installer open this content
                                // URI.
                                Uri contentUri = FileProvider.getUriForFile(context, name + ".provider", file1);//参数一：上下文，参数二：Manifest中provider中的authorities、参数三：共享的文件
                                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                            } else {
                                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);

                        }
                    }
                }, 1000);
            }

        }
    };

    /**
     * Puts the stored token, URL-encoded as UTF-8, in "name1" and STARTINFO + "/" + ACTIVITY in
     * "name2", for example "water/index.html".
     */
    private void open() throws UnsupportedEncodingException {

        Intent intent = new Intent(context, ShuiLiWebActivity.class);
        new GsonBuilder().disableHtmlEscaping().create();
        String str = URLEncoder.encode(PreferencesUtils.getString(context, "ShuiLiToken"), "UTF-8");
        intent.putExtra("name1", str);
        intent.putExtra("name2", appBean.STARTINFO + "/" + appBean.ACTIVITY);
        context.startActivity(intent);
    }

    /**
     * 检查权限，通过后执行listener
     */
    protected void checkPermission(String[] pers, PermissionUtil.AsynMethodListener listener, Object... args) {
        // The cast needs context to be an Activity; any other Context throws ClassCastException.
        PermissionUtil.getInstance().checkPermission(ContextWrap.of(((Activity) context)), pers, listener, args);
    }

    /**
     * 开启设置安装未知来源应用权限界面
     */
    private void startInstallPermissionSettingActivity() {
            // canRequestPackageInstalls exists from API 26, and the settings screen opens only
            // when installs are not yet allowed.
            boolean b = context.getPackageManager().canRequestPackageInstalls();
            if (!b) {
                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                context.startActivity(intent);
            }

    }


    /**
     * Reads and rewrites the "QYY" list from the appBean and mAppBeanList fields: it bumps
     * versions on matching entries and appends entries for listed beans that share STARTINFO but
     * have a different APP_ID.
     */
    public  void update() {
        List<QAppBean> list = new ArrayList<>();
        Gson gson = new Gson();
        QAppList qAppList;
        if (PreferencesUtils.getString(context,"QYY")!=null){
            qAppList = gson.fromJson(PreferencesUtils.getString(context,"QYY"), QAppList.class);
            list.addAll(qAppList.getList());
        }else {
            qAppList = new QAppList();
        }
        for (int i=0;i<list.size();i++){
            // intValue unboxes APP_ID, so a null APP_ID throws here, as does a null STARTINFO.
            if (appBean.STARTINFO.equals(list.get(i).getName()) && appBean.APP_ID.intValue() == list.get(i).getAppid()){
                list.get(i).setVersion(Integer.parseInt(appBean.VERSION_CODE));
            }
        }
        if (mAppBeanList != null) {
            for (int i = 0; i < mAppBeanList.size(); i++) {
                if (appBean.STARTINFO.equals(mAppBeanList.get(i).STARTINFO)) {
                        if (Objects.equals(appBean.APP_ID, mAppBeanList.get(i).APP_ID)) {
                            mAppBeanList.get(i).setVERSION_CODE(appBean.VERSION_CODE);
                        } else {
                            QAppBean qAppBean = new QAppBean();
                            qAppBean.setName(mAppBeanList.get(i).STARTINFO);
                            qAppBean.setAppid(mAppBeanList.get(i).APP_ID);
                            qAppBean.setVersion(Integer.parseInt(mAppBeanList.get(i).VERSION_CODE));
                            list.add(qAppBean);
                        }
                    // Here appBean itself is added once per matching entry, while the list-based
                    // startDownload adds the listed bean instead.
                    if (!Util.PackageUtil.getPackageName(context).equals("droid.app.hp.shuili.caldanor.cn"))
                        MyTools.addToMyApp(context, appBean);
                }

            }

        }
        qAppList.setList(list);
        // The whole list is written back, so entries that did not match keep their stored values.
        PreferencesUtils.putString(context,"QYY",gson.toJson(qAppList));
        //设置添加我的应用状态
        if (!appBean.ADDSTATE) {
            appBean.ADDSTATE = true;

            if (!Util.PackageUtil.getPackageName(context).equals("droid.app.hp.shuili.caldanor.cn"))
                MyTools.addToMyApp(context, appBean);
        }


    }

}
