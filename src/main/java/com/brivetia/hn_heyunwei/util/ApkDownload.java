/*
 * Downloads, installs and launches apps described by AppBean records. LIGHT apps arrive as zip
 * archives that are unpacked and opened in WebActivity; NATIVE apps arrive as APK files handed to
 * the system installer. Download is the entry point: it reuses a file already on disk, or builds a
 * server address from saved preferences and starts an OkGo transfer, asking the user first when
 * not on Wi-Fi. One shared instance keeps the current context, bean, file path and notification
 * setting in fields that the download callbacks, installApk, open and autoInstall read later.
 * Installed light apps and pending APK downloads are tracked as JSON in preferences, and
 * checkVersion compares a bean with the installed package.
 */
package com.brivetia.hn_heyunwei.util;

import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.melrora.R;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.zsyw.apps.QAppBean;
import com.caldanor.zsyw.apps.QAppList;
import com.caldanor.zsyw.apps.UserInfo;
import com.caldanor.zsyw.apps.WebActivity;
import com.caldanor.zsyw.common.Constant;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.download.PackageInstallUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.renvovan.rainbowchat.MyApplication;

import caldanor.bjzx.plugins.intent.TextUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：APK下载类
 */
public class ApkDownload {

    /**
     * Shared instance created lazily by get(); the public constructor still allows separate
     * instances.
     */
    private static ApkDownload apkDownload;
    /**
     * Address last built by Download; showNetDialog's confirm action reads it later instead of
     * taking it as a parameter.
     */
    private String downLoadUrl;
    private ProgressDialog progressDialog;
    /**
     * Full path of the target file (directory plus DOWNLOADNAME), unlike the local directory-only
     * variable of the same name in Download.
     */
    private String filepath;
    private Context mContext;
    private AppBean appBean;
    /**
     * Last notification builder handed to NotificationHelper, replaced on every progress update.
     */
    private Notification.Builder builder;
    private boolean isShowNotification;

    public ApkDownload() {
    }

    public static ApkDownload get() {
        if (apkDownload == null) {
            apkDownload = new ApkDownload();
        }
        return apkDownload;
    }

    /**
     * @param context 上下文
     * @param appBeans 应用实体
     * @param  isShowNotification 是否显示下载通知
     */
    public void Download(final Context context, AppBean appBeans,boolean isShowNotification) {
        // These fields are overwritten on every call, so a later call changes what installApk,
        // open and autoInstall see.
        this.mContext = context;
        this.appBean = appBeans;
        this.isShowNotification = isShowNotification;
        String filepath = "";
        // The type picks both the directory and the extension; for example NAME "mail" with
        // VERSION_CODE "3" gives mail_3.zip for LIGHT or mail_3.apk for NATIVE.
        if (appBeans.TYPE.equals("LIGHT")) {
            filepath = Constant.LIGHT_APK_PATH;
            appBean.DOWNLOADNAME = appBean.NAME+"_"+appBean.VERSION_CODE + ".zip";
        } else if (appBeans.TYPE.equals("NATIVE")) {
            filepath = Constant.APK_PATH;
            appBean.DOWNLOADNAME = appBean.NAME+"_"+appBean.VERSION_CODE +".apk";
        }

        // Any TYPE other than LIGHT or NATIVE leaves the path empty, and nothing is downloaded.
        if (TextUtil.isNull(filepath)) {
            return;
        }
        this.filepath = filepath + File.separator + appBeans.DOWNLOADNAME;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File apkFilePath = new File(this.filepath);
            // A file already on disk is not fetched again: if the unpack folder named by STARTINFO
            // exists the app is opened directly, otherwise installApk works from the existing
            // file.
            if (apkFilePath.exists()) {
                //判断是否需要安装的标志
                File unZipfile = new File(Constant.LIGHT_UNPACK_PATH + appBean.STARTINFO);
                if (unZipfile.exists()) {
                    open();
                } else {
                    installApk();
                }
            } else {
                File rootfile = new File(filepath);
                if (!rootfile.exists()) {
                    // Creates the download directory tree so FileCallback can write into it.
                    rootfile.mkdirs();
                }
                // Host and port come from the "ip" and "port" preferences; this address is kept in
                // the field for the non-Wi-Fi path.
                downLoadUrl = "http://" + PreferencesUtils.getString(context, "ip") + ":" +
                        PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace + appBean.DOWNLOADURL;

                    if (MyTools.isWifi(mContext)) {
                        if (appBeans.TYPE.equals("NATIVE")) {
                            recordDownLoadApk(appBean);
                        }
                        // On Wi-Fi the address is rebuilt with File.separator between the
                        // workplace path and DOWNLOADURL, and the download starts without asking.
                        downLoadUrl = "http://" + PreferencesUtils.getString(context, "ip") + ":" +
                                PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace + File.separator +
                                appBean.DOWNLOADURL;
                        downLoad(downLoadUrl, filepath, appBean.DOWNLOADNAME);
                    } else {
                        // Off Wi-Fi the transfer waits for the user's confirmation in the dialog.
                        showNetDialog(filepath);
                    }
            }
        } else {
            Toast.makeText(context, "没有SD卡", Toast.LENGTH_SHORT).show();
        }
    }

    private void showNetDialog(final String filepath) {
        // Passing null as the negative action means choosing cancel just closes the dialog with
        // nothing recorded or downloaded.
        NoticeDialog.getInstance().showUsualNoticeDialog(mContext, "下载提示", "您在目前的网络环境下继续下载将可能会消耗手机流量，请确认是否继续下载？", "继续下载", "取消下载", true, new NoticeDialog.PositiveAction() {
            @Override
            public void sure() {
                // Only NATIVE apps are recorded as pending downloads, matching the Wi-Fi branch in
                // Download.
                if (appBean.TYPE.equals("NATIVE")) {
                    recordDownLoadApk(appBean);
                }
                downLoad(downLoadUrl, filepath, appBean.DOWNLOADNAME);
            }
        }, null);

    }


    private void downLoad(String downLoadUrl, String filepath, final String filename){
        String url = null;
        try {
            // If the encoding call throws, the method returns before any request is made.
            url = URLEncoder.encode("=", "UTF-8");
            Log.d("ApkDownload:",url);
        } catch (Exception e) {
            Log.e("ApkDownload:", "地址转码出错了");
            return;
        }
        final String savedPath = filepath + File.separator + filename;
        // Path and bean are captured now so onSuccess restores the fields to this download's
        // values even if another Download call has replaced them meanwhile.
        final AppBean savedBean = appBean;
        // The request is tagged with the file name so onFinish can cancel it by the same tag.
        OkGo.<File>get(downLoadUrl).tag(filename)
                .execute(new FileCallback(filepath, filename) {  //文件下载时，可以指定下载的文件目录和文件名

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        showDownloadDialog();
                        if (isShowNotification) {
                            // Shows an initial notification before any progress arrives when
                            // notifications are enabled.
                            builder = NotificationHelper.getInstance().sendNotification(mContext, mContext.getString(R.string.app_name), "下载新版本", droid.app.hp.work.R.mipmap.ic_launcher, null);
                            NotificationHelper.getInstance().sendNotify(builder);
                        }
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        ApkDownload.this.filepath = savedPath;
                        appBean = savedBean;
                        // The extension chosen in Download decides the route: zip archives are
                        // unpacked and opened, apk files go to the installer.
                        if (ApkDownload.this.filepath.endsWith("zip")) {
                            File unzipfile = new File(Constant.LIGHT_UNPACK_PATH);
                            if (!unzipfile.exists()) {
                                unzipfile.mkdirs();
                            }
                            // On unzip failure the method returns early; the progress dialog is
                            // still dismissed in onFinish.
                            if (!UnZip.upZipFile(ApkDownload.this.filepath, unzipfile.getPath())) {
                                Util.ToastUtil.showToast(mContext, "应用不存在，请联系管理员重新发布");
                                return;
                            }
                            // Registers the light app in preferences before launching it, so the
                            // stored version reflects what was just unpacked.
                            addOrUpdate();
                            progressDialog.dismiss();
                            try {
                                open();
                            } catch (Exception e){
                                e.printStackTrace();
                            }

                            // Other components subscribed to EventBus learn that a light app was
                            // installed.
                            EventBus.getDefault().post("event_tag_on_qyy_installed");
                        } else if (ApkDownload.this.filepath.endsWith("apk")) {
                            progressDialog.dismiss();
                            EventBus.getDefault().post("event_tag_on_apk_download");
                            PackageInstallUtils.installNormal(mContext,ApkDownload.this.filepath);
                            if (isShowNotification){
                                // With notifications on, the final notification carries an install
                                // intent so the user can tap to install later.
                                autoInstall();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after success or error, so the dialog is closed whatever
                        // the outcome.
                        progressDialog.dismiss();
                        OkGo.getInstance().cancelTag(filename);
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // fraction runs from 0 to 1; for 0.4567 the dialog gets 45, while the
                        // notification text shows 45% and its bar 4567 of 10000 for finer steps.
                        progressDialog.setProgress((int)(progress.fraction*100f));
                        if (isShowNotification) {
                            builder = NotificationHelper.getInstance().sendNotification(mContext, mContext.getString(R.string.app_name), "下载中..." + (int) (progress.fraction * 100) + "%", droid.app.hp.work.R.mipmap.ic_launcher, null).
                                    setProgress(10000, (int) (progress.fraction * 10000), false);
                            NotificationHelper.getInstance().sendNotify(builder);
                        }
                    }
                });
    }

    private void showDownloadDialog() {
        // Only the first call creates and shows a dialog; later calls leave the existing instance
        // as it is, showing or not.
        if (progressDialog == null) {
            NoticeDialog noticeDialog = new NoticeDialog();
            progressDialog = noticeDialog.getInstance().showProgressDialog(mContext);
            progressDialog.show();
        } else if (progressDialog.isShowing()) {
            return;  //如果在显示就不做处理
        }
    }

    /**
     * Mirrors the success branch of downLoad for a file already present, using the filepath field
     * set by Download and without a progress dialog.
     */
    private void installApk() {
        if (filepath.endsWith("zip")) {
            File unzipfile = new File(Constant.LIGHT_UNPACK_PATH);
            if (!unzipfile.exists()) {
                unzipfile.mkdirs();
            }
            if (!UnZip.upZipFile(filepath, unzipfile.getPath())) {
                Util.ToastUtil.showToast(mContext, "应用不存在，请联系管理员重新发布");
                return;
            }
            addOrUpdate();

            try {
                open();
            } catch (Exception e){
                e.printStackTrace();
            }

            EventBus.getDefault().post("event_tag_on_qyy_installed");
        } else if (filepath.endsWith("apk")) {
            EventBus.getDefault().post("event_tag_on_apk_download");
            PackageInstallUtils.installNormal(mContext,filepath);
            if (isShowNotification){
                autoInstall();
            }
        }
    }


    /**
     * Keeps the "QYY" preference, a JSON QAppList, in step with installed light apps, then adds
     * the bean to the user's app list through MyTools.
     */
    public void addOrUpdate() {
        QAppList list;
        List<QAppBean> qApps = new ArrayList<>();
        boolean flag = false;
        // With no stored list, a new list is started holding only this app.
        if (!TextUtil.isNotNull(PreferencesUtils.getString(mContext, "QYY"))) {
            list = new QAppList();
            QAppBean _QAppBean = new QAppBean();
            _QAppBean.setName(appBean.STARTINFO);
            _QAppBean.setVersion(Integer.parseInt(appBean.VERSION_CODE));
            _QAppBean.setAppid(appBean.APP_ID);
            qApps.add(_QAppBean);
        } else {
            Gson g = new Gson();
            list = g.fromJson(PreferencesUtils.getString(mContext, "QYY"), QAppList.class);
            qApps.addAll(list.getList());

            // Every entry whose name equals STARTINFO and whose appid equals APP_ID gets the new
            // version; if none matches, one new entry is appended below. Integer.parseInt throws
            // NumberFormatException for a non-numeric VERSION_CODE.
            for (int i = 0; i < qApps.size(); i++) {
                if (qApps.get(i).getName().equals(appBean.STARTINFO) && qApps.get(i).getAppid() == appBean.APP_ID) {
                    qApps.get(i).setVersion(Integer.parseInt(appBean.VERSION_CODE));
                    flag = true;
                }
            }
            if (!flag) {
                QAppBean _QAppBean = new QAppBean();
                _QAppBean.setName(appBean.STARTINFO);
                _QAppBean.setVersion(Integer.parseInt(appBean.VERSION_CODE));
                _QAppBean.setAppid(appBean.APP_ID);
                qApps.add(_QAppBean);
            }
        }

        list.setList(qApps);
        Gson g = new Gson();
        // The whole list is written back, replacing the previous JSON.
        PreferencesUtils.putString(mContext, "QYY", g.toJson(list));
        MyTools.addToMyApp(mContext, appBean);
    }

    /**
     * Adds the bean to the "apkLoadingCacheKey" map, keyed by STARTINFO, so a second download of
     * the same app replaces the earlier entry.
     */
    private void recordDownLoadApk(AppBean mAppBean){
        try {
            Map<String, AppBean> apkLoadingmap;
            String apkLoadingJsonStr = PreferencesUtils.getString(mContext,
                    "apkLoadingCacheKey");
            if (TextUtils.isEmpty(apkLoadingJsonStr)) {
                apkLoadingmap = new HashMap<String, AppBean>();
            } else {
                apkLoadingmap = MyTools.getGson().fromJson(apkLoadingJsonStr,
                        new TypeToken<HashMap<String, AppBean>>(){}.getType());
            }
            apkLoadingmap.put(mAppBean.STARTINFO,mAppBean);
            apkLoadingJsonStr = Json.toJSONString(apkLoadingmap);
            PreferencesUtils.putString(mContext,
                    "apkLoadingCacheKey",apkLoadingJsonStr);

        } catch (JsonSyntaxException e){
            e.printStackTrace();
        }
    }

    /**
     * Launches WebActivity with the cached user info as JSON in "name1" and the page path in
     * "name2".
     */
    private void open() {
        Intent launchIntent = new Intent(mContext, WebActivity.class);
        Gson mGson = new GsonBuilder()
                         .disableHtmlEscaping()
                         .create();
        String json = PreferencesUtils.getString(mContext, "userInfoCacheKey");
        UserInfo userInfo = mGson.fromJson(json, UserInfo.class);
        // ACTIVITY is split on '?': "index.html?a=1" gives path "index.html" and extra data "a=1";
        // only the second piece is kept, so "a?b?c" gives extra data "b".
        String[] data = appBean.ACTIVITY.split("\\?");
        if (data.length > 1) {
            userInfo.setExtraData(data[1]);
        }
        String userStr = mGson.toJson(userInfo);
        launchIntent.putExtra("name1", userStr);
        launchIntent.putExtra("name2", data[0]);
        mContext.startActivity(launchIntent);
    }

    /**
     * Builds an install intent for the downloaded APK and shows it as a tappable notification
     * rather than launching the installer directly.
     */
    private void autoInstall(){
        File apkFile = new File(filepath);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= 24) {
            Uri apkUri = FileProvider.getUriForFile(this.mContext, MyApplication.self.getPackageName() + ".file_provider", apkFile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        builder = NotificationHelper.getInstance().sendNotification(mContext, mContext.getString(R.string.app_name), "下载完成，点击安装", droid.app.hp.work.R.mipmap.ic_launcher, i);
        NotificationHelper.getInstance().sendNotify(builder);
    }

    // 1 未安装  ，2 有更新,3 轻应用,4 有版本号为空
    public int checkVersion(AppBean _appBean, Context _context) {
        // Returns 0 when the installed versionCode is at least the bean's; for example installed 5
        // with bean "7" gives 2, with bean "5" gives 0. A non-numeric VERSION_CODE makes
        // Integer.valueOf throw NumberFormatException.
        if (_appBean.TYPE.equals("NATIVE")) {
            try {
                PackageInfo packageInfo = _context.getPackageManager().getPackageInfo(_appBean.getSTARTINFO(), PackageManager.GET_CONFIGURATIONS);
                if (packageInfo == null) {
                    return 1;
                } else {
                    if (_appBean.getVERSION_CODE() == null || _appBean.getVERSION_CODE().isEmpty()) {
                        return 4;
                    } else {
                        if (packageInfo.versionCode < Integer.valueOf(_appBean.getVERSION_CODE())) {
                            return 2;
                        } else {
                            return 0;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // getPackageInfo throws NameNotFoundException for a package that is not installed;
                // the catch then falls through to return 1.
                e.printStackTrace();
            }
        } else {
            return 3;
        }
        return 1;
    }
}
