/*
 * Shows the installed version and runs the in-app update when the version label is tapped. The
 * server's version reply is parsed into an Update and compared with the installed version code; a
 * newer code opens a notice dialog. Either an already-downloaded package is installed, or a
 * progress dialog opens and a background thread downloads into a .tmp file, renaming it to .apk
 * when the stream ends. The worker and the UI share the progress fields, interceptFlag and
 * downloading, and the worker reports back only through mHandler messages. installApk checks
 * install and storage permissions and the package's signature before handing it to the system
 * installer.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.trinea.android.common.util.PreferencesUtils;

import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.activity.BaseActivity;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.Update;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.permiso.ContextWrap;
import com.brivetia.terminal20170418.permiso.PermissionUtil;

import droid.app.hp.work.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 关于本应用界面
 */
public class AboutActivity extends BaseActivity {
    /* 下载中 */
    private static final int DOWN_UPDATE = 1;
    /* 下载结束 */
    private static final int DOWN_OVER = 2;
    /* 无法访问SD卡 */
    private static final int DOWN_NOSDCARD = 0;
    /* 找不到更新文件 */
    private static final int DOWN_FILENOTFOUND = -1;
    /* 无法完成更新文件下载 */
    private static final int DOWN_ERROR = -2;
    private LinearLayout ll_common_title;
    /**
     * Set by getCurrentVersion just before the comparison with the server's code; stays 0 until
     * then.
     */
    private int curVersionCode;
    private String curVersionName = "";
    private String updateMsg = "";
    /**
     * Taken from the server reply; the download worker overwrites it with an absolute URL when it
     * is relative.
     */
    private String apkUrl = "";
    private Update update;
    TextView tvcode;

    /**
     * Evaluated once when the activity is constructed; the directory is created by the download
     * worker only if it is missing.
     */
    private String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/portal/Update/";
    /**
     * Empty until the notice dialog or the worker builds it; installApk always reads the file from
     * this path.
     */
    private String apkFilePath = "";
    /**
     * The download is written here and renamed to apkFilePath only at end of stream, so an
     * interrupted download is never taken for a finished package.
     */
    private String tmpFilePath = "";

    ProgressBar mProgress;
    TextView mProgressText;
    /**
     * Both size strings are written on the worker thread and read by mHandler on DOWN_UPDATE.
     */
    private String tmpFileSize;
    private String apkFileSize;
    /**
     * Percentage for the progress bar, computed by the worker from bytes read over content length.
     */
    private int progress;
    private Thread downLoadThread;

    //点击标志
    boolean interceptFlag;
    //正在下载标志
    boolean downloading;

    /**
     * 下载更新文件
     */
    private Runnable mdownApkRunnable = new Runnable() {

        @Override
        public void run() {
            try {

                // Names depend only on the server's version name, e.g. version name 3.2 gives
                // handportalApp_3.2.apk and handportalApp_3.2.tmp; the notice dialog builds the
                // same name.
                String apkName = "handportalApp_" + update.getVersionName() + ".apk";
                String tmpApk = "handportalApp_" + update.getVersionName() + ".tmp";
                /* 手机SD卡是否可用 */
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // Paths are built only while external storage is mounted; otherwise the fields
                    // keep their earlier values.
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    apkFilePath = savePath + apkName;
                    tmpFilePath = savePath + tmpApk;
                }

                if (apkFilePath == null || apkFilePath == "") {
                    Util.ToastUtil.showToast(AboutActivity.this, "没有SD卡");
                    return;
                }

                File ApkFile = new File(apkFilePath);

                /* 是否已下载更新文件 */
                if (ApkFile.exists()) {
                    installApk();
                    return;
                }

                File tmpFile = new File(tmpFilePath);
                // Opening the stream creates or truncates the temp file; if that fails, the
                // FileNotFoundException ends up as DOWN_FILENOTFOUND.
                FileOutputStream fos = new FileOutputStream(tmpFile);
                if (!apkUrl.startsWith("http")) {
                    apkUrl = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + "/" + apkUrl;
                }
                URLConnection conn = NoHttpCallBack.creatHttpConnect(apkUrl);
                // Connecting or reading that stalls for 6 seconds throws and is reported as
                // DOWN_ERROR.
                conn.setConnectTimeout(6000);
                conn.setReadTimeout(6000);
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                DecimalFormat df = new DecimalFormat("0.00");
                // Length is in bytes, e.g. 5,242,880 bytes formats as 5.00MB.
                apkFileSize = df.format((float) length / 1024 / 1024) + "MB";
                int count = 0;
                byte buf[] = new byte[1024];

                // Each pass reads up to 1024 bytes and posts a progress update; the loop ends at
                // end of stream or once the cancel button has set interceptFlag, which is checked
                // after each chunk is written.
                do {

                    // read returns -1 at end of stream, which the numread <= 0 test below treats
                    // as completion.
                    int numread = is.read(buf);
                    count += numread;

                    // 更新进度
                    tmpFileSize = df.format((float) count / 1024 / 1024) + "MB";
                    // Example: 2,621,440 of 5,242,880 bytes gives (0.5 * 100) = 50.
                    progress = (int) (((float) count / length) * 100);
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    if (numread <= 0) {
                        // 下载完成通知安装
                        if (tmpFile.renameTo(ApkFile)) {
                            mHandler.sendEmptyMessage(DOWN_OVER);
                        }
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);// 点击取消就停止下载

                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            } catch (FileNotFoundException e) {
                mHandler.sendEmptyMessage(DOWN_FILENOTFOUND);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            } finally {
                // Runs however the download ended, so downloadApk can start a new thread later.
                downloading = false;
            }

        }

    };

    /**
     * 更新UI Handler
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The Handler is created during field initialisation on the main thread, so these
            // branches run on the UI thread even when the worker sends the message.
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    mProgressText.setText(tmpFileSize + "/" + apkFileSize);
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
                case DOWN_NOSDCARD:
                    Util.ToastUtil.showToast(AboutActivity.this, "无法下载安装文件，请检查SD卡是否挂载");
                    break;
                case DOWN_FILENOTFOUND:
                    Util.ToastUtil.showToast(AboutActivity.this, "无法获取更新文件，请重试或联系客服！");
                    break;
                case DOWN_ERROR:
                    Util.ToastUtil.showToast(AboutActivity.this, "无法完成更新，请重试或联系客服！");
                    break;
            }
            // Returning true marks every message as handled by this callback.
            return true;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about2);
        setTitleBarVisible(true);
        setTitle("关于");

        tvcode = (TextView) findViewById(R.id.versioncode);
        // Tapping the version label is the only trigger for the update check in this activity.
        tvcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The server address comes from the preferences that the account settings host
                // dialog writes.
                String ip = PreferencesUtils.getString(AboutActivity.this, "ip");
                String port = PreferencesUtils.getString(AboutActivity.this, "port");
                String url = "http://" + ip + ":" + port + UrlConfig2017.workplace;
                NoHttpCallBack.getInstance().requestStringPost(getApplicationContext(), 0, null, null, url + "/rest/client/versioncheck?code", new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        // A null reply is ignored, and any parse failure falls into the empty
                        // catch, so neither shows anything to the user.
                        if (response == null)
                            return;
                        try {
                            JSONObject obj = new JSONObject(response);
                            update = Update.parse(response);
                            getCurrentVersion();
                            if (update != null) {
                                // Example: installed code 12 and server code 13 open the notice
                                // dialog; server code 12 or lower shows the up-to-date toast.
                                if (curVersionCode < update.getVersionCode()) {
                                    apkUrl = update.getDownloadUrl();
                                    updateMsg = update.getUpdateLog();
                                    Log.e("---", "jiangyaotanchu");
                                    showNoticeDialog();
                                } else {
                                    Util.ToastUtil.showToast(getApplicationContext(), "已是最新版");
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, false, false);
            }
        });
        try {
            Log.e("版本--", getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode + "");
            // If the package lookup throws, the label keeps its layout text.
            tvcode.setText("当前版本: " + getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * 获取当前客户端版本信息
     */
    private void getCurrentVersion() {
        try {
            // If the lookup fails, curVersionCode keeps its earlier value, 0 on first use, so any
            // positive server code counts as newer.
            PackageInfo info = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            curVersionName = info.versionName;
            curVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
    }

    @Override
    public boolean translucentStatusBar() {
        return true;
    }

    /**
     * 显示更新信息对话框
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本");
        builder.setMessage(updateMsg);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                //判断本地是否存在，预先下载
                String apkName = "handportalApp_" + update.getVersionName() + ".apk";
                // Sets apkFilePath here too, so installApk can find a file finished by an earlier
                // run without starting the worker.
                apkFilePath = savePath + apkName;
                File ApkFile = new File(apkFilePath);
                /* 是否已下载更新文件 */
                if (ApkFile.exists()) {
                    installApk();
                } else {
                    // The download starts from within showDownloadDialog.
                    showDownloadDialog();
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
        Log.e("tanchu", "tanchu---");
    }


    /**
     * 显示下载对话框
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("正在下载新版本");
        View v = View.inflate(AboutActivity.this, R.layout.update_progress, null);
        // The progress views go into fields that mHandler updates, so they are assigned before
        // downloadApk starts the worker at the end of this method.
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The worker stops after its current chunk and leaves the .tmp file; the next
                // download truncates it.
                interceptFlag = true;
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                // Back press or touching outside the dialog stops the download the same way as the
                // cancel button.
                interceptFlag = true;
            }
        });
        builder.create().show();
        downloadApk();
    }

    /**
     * 下载更新文件
     */
    private void downloadApk() {
        //点击下载后，如果在下载中，则不再启动另外一个线程
        if (downloading) {
            return;
        }
        // Resets any earlier cancel so the new run is not stopped after its first chunk.
        interceptFlag = false;
        downloading = true;
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * 安装文件
     */
    private void installApk() {
        // From Android 8 an app needs the per-app install-unknown-apps permission; without it the
        // matching settings page is opened and this call returns without installing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canInstall = getPackageManager().canRequestPackageInstalls();
            if (!canInstall) {
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent, 10086);
                return;
            }
        }
        // The install steps run in the listener handed to checkPermission together with these two
        // storage permissions.
        String[] pers = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        checkPermission(pers, new PermissionUtil.AsynMethodListener() {
            @Override
            public void executeMethod(Object... objects) {
                File apkfile = new File(apkFilePath);
                if (!apkfile.exists()) {
                    return;
                }
                // A package that fails the signature check is deleted and an error toast is shown,
                // so the next attempt downloads it again.
                if (!isSignedAsThisApp(apkfile)) {
                    apkfile.delete();
                    mHandler.sendEmptyMessage(DOWN_ERROR);
                    return;
                }
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                Uri uri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.parse("file://" + apkfile.toString());
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    uri = FileProvider.getUriForFile(AboutActivity.this, getPackageName() + ".provider", apkfile);
                    viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                viewIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(viewIntent);
                // The app's own process is killed right after the installer is launched.
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }
        });
    }

    /**
     * 校验安装包与当前应用的包名和签名是否一致
     */
    private boolean isSignedAsThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            // GET_SIGNATURES makes the archive's signing certificates available; a null result
            // means the file could not be parsed as a package.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // The package must have at least one signature and the same package name as this app.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Sets compare ignoring order and duplicates, so this is true only when both carry
            // exactly the same certificates.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading either package counts as a mismatch.
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so the PermissionUtil check started by checkPermission can finish and
        // run its listener.
        PermissionUtil.getInstance()
                .handlePermissionsResult(this, requestCode, permissions, grantResults);
    }

    protected void checkPermission(String[] permissions, PermissionUtil.AsynMethodListener listener, Object... objects) {
        PermissionUtil.getInstance().checkPermission(ContextWrap.of(this), permissions, listener, objects);
    }
}
