/*
 * Checks a server for a newer app build and, when one exists, walks the user through download and
 * install. check() fetches the version record with OkGo and compares its version code with the
 * installed one. Depending on isAutoInstall, it then opens the update dialog or reports to the
 * OnUpdateListener. Confirming the dialog builds the download URL from stored preferences and
 * downloads to savePath under CANCELTAG, at once on Wi-Fi or after a data-usage prompt, while a
 * progress dialog and optional notification follow the transfer. The finished file is installed
 * only after its package name and signatures match the running app. Instances come from the nested
 * Builder, and the fields updateInfo, apkName, apkFilePath and downLoadUrl are filled step by step
 * along that path.
 */
package com.brivetia.hn_heyunwei.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.trinea.android.common.util.PreferencesUtils;

import com.caldanor.zsyw.common.Constant;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.permiso.ContextWrap;
import com.brivetia.terminal20170418.permiso.PermissionUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import droid.app.hp.work.R;

import java.io.File;
import java.util.Arrays;

//更新检测
public class AppUpdateHelper {
    private Context mContext;
    private String checkUrl;
    private boolean isAutoInstall;
    private boolean isHintVersion;
    private boolean isShowNotification;
    /**
     * Static, so one tag is shared by every instance; cancelTag(CANCELTAG) stops every OkGo
     * request carrying it, not only this helper's download.
     */
    private static String CANCELTAG = "upload";
    private String savePath = Constant.APP_PATH;
    /**
     * apkName is appended to savePath with no separator added, so the directory string must end in
     * one for the file to land inside it.
     */
    private String apkFilePath = "";
    /**
     * Filled by checkVersion and read by the dialogs and the download; it stays null until a check
     * response has been parsed.
     */
    private UpdateInfo updateInfo = null;
    /**
     * Assigned in showDownloadDialog, which onStart calls before any downloadProgress callback
     * reads these views.
     */
    ProgressBar mProgress;
    TextView mProgressText;

    /**
     * Id passed to cancelNotify when the user cancels the download from the progress dialog.
     */
    public static int NOTIFID = 0x01;

    private AlertDialog alertDialog;
    /**
     * Replaced on every progress update and again on completion, so it always holds the most
     * recently sent notification.
     */
    private Notification.Builder builder;
    private String downLoadUrl;
    private String apkName;

    private OnUpdateListener updateListener;

    /**
     * Copies the Builder settings; the Builder's isHintNewVersion value is kept here as
     * isHintVersion.
     */
    private AppUpdateHelper(Builder builder) {
        mContext = builder.context;
        checkUrl = builder.checkUrl;
        isAutoInstall = builder.isAutoInstall;
        isHintVersion = builder.isHintNewVersion;
        isShowNotification = builder.isShowNotification;
    }


    /**
     * 检测完成后自动显示弹窗
     */
    public void check() {
        check(null);
    }

    /**
     * 可添加自定义监听操作，每步操作完成后均可在此查看
     *
     * @param onUpdateListener
     */
    public void check(OnUpdateListener onUpdateListener) {
        // A null listener leaves any earlier listener in place, so calling check() after
        // check(listener) still reports to that listener.
        if (onUpdateListener != null) {
            this.updateListener = onUpdateListener;
        }
        // Without a context neither the version comparison nor the dialogs can run, so the check
        // stops after logging.
        if (mContext == null) {
            Log.e("NullPointerException", "The context must not be null.");
            return;
        }
        checkVersion(checkUrl);
    }

    //获取服务器更新版本
    private void checkVersion(String url) {
        OkGo.<String>get(url)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            updateInfo = UpdateInfo.parse(response.body());
                            // 判断当前检测的版本号是否大于APPversionCode
                            if (updateInfo.getVersionCode() > getPackageInfo().versionCode) {
                                if (isAutoInstall) {
                                    showUpdateDialog();
                                } else {
                                    if (updateListener != null) {
                                        updateListener.onStartCheck();
                                    }
                                }
                            } else {
                                if (isAutoInstall) {
                                    if (updateListener != null) {
                                        updateListener.onSuccessCheck(updateInfo);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception thrown while parsing the body or comparing versions
                            // ends here and is shown with this toast.
                            Toast.makeText(mContext, "已经最新版", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed request shows a toast and then tells the listener through
                        // onErrorCheck.
                        Toast.makeText(mContext, "检测失败", Toast.LENGTH_SHORT).show();
                        if (updateListener != null) {
                            updateListener.onErrorCheck();
                        }
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }
                });
    }

    private void showUpdateDialog() {
        // The boolean argument is true only when the server's isforsupdate flag equals "0"; the
        // message joins the current version name, the new version name and the update log.
        NoticeDialog.getInstance().showUsualNoticeDialog(mContext,
                "更新提示",
                "当前版本：" + MyTools.getAppVersionName(mContext) + "\n" + "更新版本：" + updateInfo.getVersionName() + "\n" + "更新内容" + "\n" + updateInfo.getUpdateLog(),
                "下载", "取消", updateInfo.getIsforsupdate().equals("0") ? true : false, new NoticeDialog.PositiveAction() {
            @Override
            public void sure() {
                //版本更新处理
                apkName = "handPortalApp_" + updateInfo.getVersionName() + ".apk";
                apkFilePath = savePath + apkName;
                File downloadFile = new File(apkFilePath);
                // Removes a leftover file of the same name so the download writes a fresh copy.
                if (downloadFile.exists()) {
                    downloadFile.delete();
                }
//                查看是否存在安装包，如果有则直接进行安装
                if (new File(apkFilePath).exists()) {
                    installApk();
                } else {
//                    没有则重新进行下载apk，下载前先判断是否有SD卡
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File dir = new File(savePath);
                        if (!dir.exists()) {// 目录不存在则创建目录
                            dir.mkdirs();
                        }
                        apkFilePath = savePath + apkName;
//                        更新地址
                        // The URL is built from the stored "ip" and "port" preferences plus
                        // the workplace path and the server's relative downloadUrl.
                        downLoadUrl = "http://" + PreferencesUtils.getString(mContext, "ip") + ":" + PreferencesUtils.getString(mContext, "port") + UrlConfig2017.workplace + updateInfo.getDownloadUrl();
                        // On Wi-Fi the download starts at once; on any other network showNetDialog
                        // asks the user first.
                        if (MyTools.isWifi(mContext)) {
                            downLoad(downLoadUrl, savePath, apkName);
                        } else {
                            showNetDialog(updateInfo);
                        }
                    } else {
                        CommonUtil.showToastShort("没有SD卡");
                    }
                }

            }
        }, null);

    }
    private void showNetDialog(UpdateInfo info){
        // Reuses downLoadUrl, savePath and apkName set in sure(), so it is only meaningful after
        // that method has run.
        NoticeDialog.getInstance().showUsualNoticeDialog(mContext, "下载提示", "您在目前的网络环境下继续下载将可能会消耗手机流量，请确认是否继续下载？", "继续下载", "取消下载", true, new NoticeDialog.PositiveAction() {
            @Override
            public void sure() {
                downLoad(downLoadUrl, savePath, apkName);
            }
        },null);
    }

    private void showDownloadDialog() {
        // The layout must contain update_progress and update_progress_text, which downloadProgress
        // later updates.
        View contentView = View.inflate(mContext.getApplicationContext(), R.layout.update_progress, null);
        mProgress = contentView.findViewById(R.id.update_progress);
        mProgressText = contentView.findViewById(R.id.update_progress_text);
        alertDialog = NoticeDialog.getInstance().showDownloadDialog(mContext, contentView, new NoticeDialog.NegativeAction() {
            @Override
            public void cancal() {
                // Cancelling stops the tagged request, clears the notification when one was shown,
                // and deletes the partial file at apkFilePath.
                OkGo.getInstance().cancelTag(CANCELTAG);
                if (isShowNotification) {
                    NotificationHelper.getInstance().cancelNotify(NOTIFID);
                }
                File downloadFile = new File(apkFilePath);
                if (downloadFile.exists()) {
                    downloadFile.delete();
                }
            }
        });
        alertDialog.show();
    }

    // 获取当前手机版本号
    private PackageInfo getPackageInfo() {
        // Returns null when there is no context or the package lookup fails.
        PackageInfo pinfo = null;
        if (mContext != null) {
            try {
                pinfo = (mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return pinfo;
    }

    /**
     * @param url          下载连接
     * @param destFileDir  存储目标目录
     * @param destFileName 文件名称
     */
    private void downLoad(String url, final String destFileDir, final String destFileName) {
        // The tag lets both the cancel button and onFinish stop this request through cancelTag.
        OkGo.<File>get(url)//
                .tag(CANCELTAG)
                .execute(new FileCallback(destFileDir, destFileName) {

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        // Creating the dialog here also assigns mProgress and mProgressText, which
                        // downloadProgress depends on.
                        showDownloadDialog();
                        if (isShowNotification) {
                            builder = NotificationHelper.getInstance().sendNotification(mContext, mContext.getString(cn.melrora.R.string.app_name), "下载新版本", R.mipmap.ic_launcher, null);
                            NotificationHelper.getInstance().sendNotify(builder);
                        }
                        if (updateListener != null) {
                            updateListener.onStartDownload();
                        }
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        // Installation runs before the listener hears of success, and the listener
                        // receives the downloaded file.
                        installApk();
                        if (updateListener != null) {
                            updateListener.onSuccessDownload(response.body());
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        CommonUtil.showToastShort("下载失败");
                        if (updateListener != null) {
                            updateListener.onErrorDownload();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or error; it dismisses the progress dialog and
                        // cancels the tag so no request stays registered.
                        alertDialog.dismiss();
                        OkGo.getInstance().cancelTag(CANCELTAG);
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        String downloadLength = Formatter.formatFileSize(BaseApplication.getInstance(), progress.currentSize);
                        String totalLength = Formatter.formatFileSize(BaseApplication.getInstance(), progress.totalSize);
                        mProgressText.setText(downloadLength + "/" + totalLength);
                        String speed = Formatter.formatFileSize(BaseApplication.getInstance(), progress.speed);
                        // Progress uses a 0 to 10000 scale for finer steps: fraction 0.4567 sets
                        // 4567, while the notification text shows (int)(0.4567 * 100) = 45%.
                        mProgress.setMax(10000);
                        mProgress.setProgress((int) (progress.fraction * 10000));
                        if (isShowNotification) {
                            builder = NotificationHelper.getInstance().sendNotification(mContext, mContext.getString(cn.melrora.R.string.app_name), "下载中..." + (int) (progress.fraction * 100) + "%", R.mipmap.ic_launcher, null).setProgress(10000, (int) (progress.fraction * 10000), false);
                            NotificationHelper.getInstance().sendNotify(builder);
                        }
                        if (updateListener != null) {
                            // The listener receives the same 0 to 10000 value as the progress bar.
                            updateListener.onDownloading((int) (progress.fraction * 10000));
                        }
                    }
                });
    }

    /**
     * 安装APK
     */
    private void installApk() {
        if (mContext != null) {
            File apkFile = new File(apkFilePath);
            // The file must exist and pass hasSameSignature; a file that fails is deleted so it is
            // not picked up again.
            if (!apkFile.exists() || !hasSameSignature(apkFile)) {
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                CommonUtil.showToastShort("安装包校验失败");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(mContext, BaseApplication.getInstance().getPackageName() + ".file_provider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            // The installer opens directly only in auto-install mode; with notifications on, the
            // same intent is attached so tapping the notification opens it.
            if (isAutoInstall) {
                mContext.startActivity(intent);
            }
            if (isShowNotification) {
                builder = NotificationHelper.getInstance().sendNotification(mContext, mContext.getString(cn.melrora.R.string.app_name), "下载完成，点击安装", R.mipmap.ic_launcher, intent);
                NotificationHelper.getInstance().sendNotify(builder);
            }
        } else {
            Log.e("NullPointerException", "The context must not be null.");
            return;
        }
    }

    /**
     * Returns true only when the archive parses, has at least one signature, declares this app's
     * package name, and its signature array equals the installed one element by element in the
     * same order; a failed lookup gives false.
     */
    private boolean hasSameSignature(File apkFile) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !mContext.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Casts mContext to Activity, so this needs an Activity context; any other context type throws
     * ClassCastException.
     */
    protected void checkPermission(String[] perms, PermissionUtil.AsynMethodListener listener, Object... objs) {
        PermissionUtil.getInstance().checkPermission(ContextWrap.of((Activity) mContext), perms, listener, objs);
    }

    /**
     * 构建者
     */
    public static class Builder {
        private Context context;
        /**
         * All flags default to false and checkUrl stays null until set; each setter returns this
         * for chaining.
         */
        private boolean isAutoInstall = false;
        private boolean isHintNewVersion = false;
        private String checkUrl;
        private boolean isShowNotification = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder checkUrl(String checkUrl) {
            this.checkUrl = checkUrl;
            return this;
        }

        public Builder isAutoInstall(boolean isAutoInstall) {
            this.isAutoInstall = isAutoInstall;
            return this;
        }

        public Builder isShowNotification(boolean isShowNotification) {
            this.isShowNotification = isShowNotification;
            return this;
        }

        public Builder isHintNewVersion(boolean isHintNewVersion) {
            this.isHintNewVersion = isHintNewVersion;
            return this;
        }

        /**
         * Settings are read once here, so changes to the Builder after build() do not reach the
         * helper.
         */
        public AppUpdateHelper build() {
            return new AppUpdateHelper(this);
        }
    }
}
