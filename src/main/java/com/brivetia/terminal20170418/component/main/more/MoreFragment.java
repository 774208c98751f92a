/*
 * Backs a menu tab that shows the user's company and nickname with a round avatar, and sends taps
 * on its rows either to other screens or to actions run in place. Three of those actions work off
 * the main thread and report back to it: sharing fetches a download link through a Handler, the
 * update check streams a newer APK to a temp file and installs it, and cache clearing deletes
 * directory entries in an AsyncTask behind a progress dialog. The download thread and mHandler
 * share the fields progress, apkFileSize, tmpFileSize and apkFilePath, plus the flags
 * interceptFlag and downloading. showDownloadDialog has to create the progress views before
 * downloadApk starts the thread that posts updates into them.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.Update;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.download.ApkDownloader;
import com.brivetia.terminal20170418.component.main.appstore.AddedType;
import com.brivetia.terminal20170418.permiso.ContextWrap;
import com.brivetia.terminal20170418.permiso.PermissionUtil;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.more.UserActivity;
import com.renvovan.rainbowchat.logic.more.avatar.ShowUserAvatar;
import com.renvovan.rainbowchat.utils.ToolKits;

import droid.app.hp.work.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends BaseFragment implements View.OnClickListener{
    private Context mContext;
    private Activity mActivity;
    private LinearLayout more_taolunzu, more_clear, more_update, more_about, more_shared, more_setting, more_setting_myacct, myfaq, myhuida;
    private ProgressDialog pd;
    private AppBean kqaAppBean;
    /**
     * Built once, when the fragment is constructed, from the external storage root; both the
     * update runnable and showNoticeDialog derive the .apk and .tmp paths from it, so they agree
     * on where a finished download lives.
     */
    private String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/portal/" + "Update/";
    private int progress;
    private Update update;
    private int curVersionCode;
    private String curVersionName = "";
    private String updateMsg = "";
    private String apkUrl = "";
    private String apkFilePath = "";
    private String tmpFilePath = "";

     private String apkFileSize;

    private String tmpFileSize;
    ProgressBar mProgress;
    TextView  mProgressText;

    private byte curIndex;
    private TextView tv_address,tv_name;
    private ImageView tv_head_m;





    /**
     * Message codes the download runnable sends to mHandler; success codes are zero or positive,
     * failures negative.
     */
    private static final int DOWN_NOSDCARD = 0;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FILENOTFOUND = -1;
    private static final int DOWN_ERROR = -2;
    private Dialog clear_pd;
    private Thread downLoadThread;
    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * fragment and runs these callbacks there; the sharing thread only fills and sends a message.
     */
    private Handler handlershare = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 隐藏进度
            stopProgressDialog();
            // The success path sends what=1 with the URL string as obj; both failure paths send
            // -1, with obj holding the exception only when one was caught.
            if(msg.what>=0){

                final String url = (String)msg.obj;
                Log.e("---正在分享--",""+url);

                Alert.showAlert(mContext, "分享\n ",
                        getResources().getStringArray(R.array.plt_share_option), null,
                        new Alert.OnAlertSelectId() {

                            @Override
                            public void onClick(int whichButton)
                            {
                                // Only the first option of the share choices is acted on; it sends
                                // the app name and the link as plain text through a system
                                // chooser.
                                if (whichButton == 0)// 点了第一项文本按钮
                                {
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("text/plain");
                                    share.putExtra(Intent.EXTRA_SUBJECT, "分享");
                                    share.putExtra(Intent.EXTRA_TEXT, getText(cn.melrora.R.string.app_name) + " 下载地址:" + url);
                                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(Intent.createChooser(share, "掌上运维"));
                                }
                            }
                        });

            }else{
                // A failed request carries no exception object, so obj is null here and nothing is
                // printed.
                Exception e = (Exception)msg.obj;
                if (e != null) {
                    e.printStackTrace();
                }
            }

            return true;
        }
    });
    /**
     * interceptFlag is set by the download dialog's cancel handlers and checked after each chunk;
     * downloading keeps a second download thread from starting while one runs.
     */
    boolean interceptFlag, downloading;



    /**
     * Downloads the update on a worker thread: it resolves the target paths, installs directly if
     * the .apk is already there, and otherwise streams into a .tmp file that is renamed only when
     * the stream ends, so an interrupted download never leaves a file under the .apk name.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        public void run() {
            try {

                // The version name keeps files for different versions apart, e.g. version "2.1.0"
                // gives handportalApp_2.1.0.apk and handportalApp_2.1.0.tmp.
                String apkName = "handportalApp_" + update.getVersionName() + ".apk";
                String tmpApk = "handportalApp_" + update.getVersionName() + ".tmp";
                // 判断是否挂载了SD卡
                String storageState = Environment.getExternalStorageState();
                // The paths are assigned only while external storage is mounted; otherwise
                // apkFilePath keeps its earlier value, which starts out empty.
                if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    apkFilePath = savePath + apkName;
                    tmpFilePath = savePath + tmpApk;
                }

                // 没有挂载SD卡，无法下载文件
                if (apkFilePath == null || apkFilePath == "") {
                    Util.ToastUtil.showToast(context,"没有SD卡");
                    return;
                }


                File ApkFile = new File(apkFilePath);

                // 是否已下载更新文件
                if (ApkFile.exists()) {
                    // A complete file from an earlier run is reused instead of being downloaded
                    // again.
                    installApk();
                    return;
                }

                // 输出临时下载文件
                File tmpFile = new File(tmpFilePath);
                // Opening the stream creates or truncates the temp file; a FileNotFoundException
                // here is reported through DOWN_FILENOTFOUND.
                FileOutputStream fos = new FileOutputStream(tmpFile);

                // A download URL from the server may be relative; it is then prefixed with the
                // scheme, host, port and workplace path from UrlConfig2017.
                if (!apkUrl.startsWith("http")) {
                    apkUrl = "http://"+ UrlConfig2017.ip+":"+ UrlConfig2017.port + UrlConfig2017.workplace+"/"+apkUrl;
                }

                // The connection is opened through NoHttpCallBack's helper, with 6-second connect
                // and read timeouts, so a stalled server ends in an IOException and DOWN_ERROR.
                URLConnection conn = NoHttpCallBack.creatHttpConnect(apkUrl);
                conn.setConnectTimeout(6000);
                conn.setReadTimeout(6000);
                conn.connect();
                // The content length is the divisor for the progress percentage and is also shown
                // as the total size.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                DecimalFormat df = new DecimalFormat("0.00");
                // Sizes are shown in megabytes with two decimals, e.g. 2,097,152 bytes gives
                // "2.00MB".
                apkFileSize =df.format(length/1024f/1024f) + "MB";


                int count = 0;
                // Reads in 1 KB chunks and posts one DOWN_UPDATE per chunk, so the bar moves with
                // every kilobyte received.
                byte buf[] = new byte[1024];

                do {
                    int numread = is.read(buf);
                    // Worked example: with length 2,097,152 and count 1,048,576, progress is
                    // (int)(0.5 * 100) = 50 and the text reads "1.00MB/2.00MB".
                    count += numread;
                    tmpFileSize = df.format(count/1024f/1024f) + "MB";
                    // 计算进度条位置
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // A read of zero or fewer bytes ends the loop; only a successful rename of
                    // .tmp to .apk posts DOWN_OVER, which starts installation on the handler's
                    // thread.
                    if (numread <= 0) {
                        if(tmpFile.renameTo(ApkFile)) {
                            // 通知安装
                            mHandler.sendEmptyMessage(DOWN_OVER);
                        }
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);// 点击取消就停止下载.

                // Reached both after the stream ends and after a cancel; a cancelled download
                // leaves the partial .tmp file in place, and the next attempt truncates it.
                fos.close();
                is.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            } catch (FileNotFoundException e) {
                // Covers the output file failing to open, and any FileNotFoundException the
                // connection throws when reading.
                mHandler.sendEmptyMessage(DOWN_FILENOTFOUND);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            } finally {
                // Runs on every exit path, including the early returns, so downloadApk can start
                // another download afterwards.
                downloading = false;
            }
        }
    };// -----Runnable end

    /**
     * Applies download state on the handler's thread: it moves the progress bar and text, starts
     * installation when DOWN_OVER arrives, and shows a toast for each failure code.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // DOWN_UPDATE reads the progress and size fields the worker thread wrote just before
            // sending, and assumes showDownloadDialog has already set mProgress and mProgressText.
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    mProgressText.setText(tmpFileSize+"/"+apkFileSize);
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
                case DOWN_NOSDCARD:
                    Util.ToastUtil.showToast(mContext,"无法下载安装文件，请检查SD卡是否挂载");
                    break;
                case DOWN_FILENOTFOUND:
                    Util.ToastUtil.showToast(mContext,"无法获取更新文件，请重试或联系客服！");
                    break;
                case DOWN_ERROR:
                    Util.ToastUtil.showToast(mContext,"无法完成更新，请重试或联系客服！");
                    break;
            }
            return true;
        }
    });

    /**
     * Both onAttach overloads are kept: one stores the Context used for dialogs and toasts, the
     * other the Activity whose isFinishing state stopProgressDialog checks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext=context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity=activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    private final String TAG = "检查更新";

    /**
     * Inflates the layout, registers this fragment as the click listener for every row and the
     * avatar, and fills the company and user name from two cached JSON strings.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.more_fragment, container, false);
        more_taolunzu = (LinearLayout) fragmentView.findViewById(R.id.more_taolunzu);
        more_taolunzu.setOnClickListener(this);
        more_about = (LinearLayout) fragmentView.findViewById(R.id.more_about);
        more_about.setOnClickListener(this);
        more_clear = (LinearLayout) fragmentView.findViewById(R.id.more_clear);
        more_clear.setOnClickListener(this);
        more_update = (LinearLayout) fragmentView.findViewById(R.id.more_update);
        more_update.setOnClickListener(this);
        more_shared = (LinearLayout) fragmentView.findViewById(R.id.more_shared);
        more_shared.setOnClickListener(this);
        more_setting = (LinearLayout) fragmentView.findViewById(R.id.more_setting);
        more_setting.setOnClickListener(this);
        myfaq = (LinearLayout) fragmentView.findViewById(R.id.more_myfaq);
        myfaq.setOnClickListener(this);
        myhuida = (LinearLayout) fragmentView.findViewById(R.id.more_myhuida);
        myhuida.setOnClickListener(this);
        more_setting_myacct = (LinearLayout) fragmentView.findViewById(R.id.more_setting_myacct);
        more_setting_myacct.setOnClickListener(this);
        tv_head_m=(ImageView)fragmentView.findViewById(R.id.tv_head_m);
        tv_head_m.setOnClickListener(this);
        tv_address=(TextView)fragmentView.findViewById(R.id.tv_address_m);
        tv_name=(TextView)fragmentView.findViewById(R.id.tv_name_m);
         // Both cached strings are parsed before any label is set, so if either is missing or
         // invalid JSON the JSONException is caught and both labels keep their layout text.
         String areaBean = PreferencesUtils.getString(context, "userInfoCacheKey");
         String areaBean1 = PreferencesUtils.getString(mContext, "areaBeanCacheKey");
        try {
             JSONObject jsonObject=new JSONObject(areaBean);
            JSONObject jsonObject1 = new JSONObject(areaBean1);
            Log.e("========",jsonObject.toString()+jsonObject1.toString());

            tv_address.setText(jsonObject.getString("companyname"));
             tv_name.setText(jsonObject.getString("EOMSUserName"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fragmentView;
    }
    /**
     * Runs on every return to the tab, so a nickname or avatar changed in UserActivity shows up
     * without recreating the view.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 需要重新获取昵称



        RosterElementEntity pc = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        if (pc != null){
            // The IM nickname, when a local user is known, replaces the name set from the cache in
            // onCreateView.
            tv_name.setText(pc.getNickname());
        }

        RosterElementEntity localUser = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        if(localUser != null) {

            // Draws the cached avatar at 120 by 120, overriding avatarUpdate so the bitmap is
            // shown rounded.
            ShowUserAvatar sua = new ShowUserAvatar(getActivity(), localUser.getUser_uid(), tv_head_m, true
                    , 120, 120) {
                protected void avatarUpdate(Bitmap cachedAvatar) {
                    if (this.viewAvatar != null) {
                        this.viewAvatar.setImageBitmap(ToolKits.toRound(getActivity(), cachedAvatar));
                    }
                }
            };
            sua.showCahedAvatar();
        }
    }

    /**
     * 显示进度对话框
     */
    private void startProgressDialog(String msg) {
        // An existing dialog is reused as it is, so the message is only applied when a new one is
        // built.
        if (pd == null) {
            pd = new ProgressDialog(mContext);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage(msg);
        }
        pd.show();
    }
    private void stopProgressDialog() {
        if (pd != null){
            // The dialog is dismissed and dropped only while the host activity is not finishing;
            // otherwise the reference stays.
            if (!mActivity.isFinishing()){
                pd.dismiss();
                pd=null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Most rows just start another screen; sharing, update checking and cache clearing run
        // their work here.
        switch (v.getId()) {
            case R.id.more_taolunzu:
                TlGroupActivity.startTGroup(context);
                break;
            case R.id.more_shared:
                sharedToMoreState();
                break;
            case R.id.more_update:
                checkAppVersionUpdate();
                break;
            case R.id.more_clear:
                // Clears the image folder, the app's internal cache directory, the downloaded APK
                // folder and the Update folder; only their direct entries are deleted.
                File file = new File(BaseApplication.IMG_PATH);
                File appFileCache = BaseApplication.getInstance().getCacheDir();
                File apkFiles = new File(BaseApplication.APK_PATH);
                File updateFiles = new File(BaseApplication.APP_SDCARD_DIR + File.separator + "Update");
                new ClearCacheTask().execute(file, appFileCache, apkFiles, updateFiles);
                break;
            case R.id.more_about:
                context.startActivity(new Intent(context,  AboutActivity.class));
                break;
            case R.id.more_myfaq://我的问答
                // When the helper app with this package name is installed, its question screen is
                // opened through InvokeTool; otherwise the user is offered a download.
                if (CheckAppInfoUtils.isAppInstalled(mContext, "com.caldanor.kqa")){
                    InvokeTool.getInstance(mContext).myQuestion();
                } else {
                    showDownloadKqaDialog(0);
                }
                break;
            case R.id.more_myhuida://我的回答
                Intent intent1 = new Intent(getContext(),FeedBackActivity.class);
                startActivity(intent1);
                break;
            case R.id.more_setting://设置
                Intent intent = new Intent(context, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.more_setting_myacct://账号设置
                 Intent accountIntent=new Intent(getContext(),AccountSettingActivity.class);
                 startActivity(accountIntent);
                break;
            case R.id.tv_head_m:
                Intent  intent2 = new Intent(getActivity(), UserActivity.class);
                startActivity(intent2);
                break;

            default:
                break;
        }
    }

    /**
     * Flag 0 selects the "my questions" wording and any other value the "my answers" wording; both
     * lead to the same download.
     */
    private void showDownloadKqaDialog(int flag) {
        new AlertDialog.Builder(mContext).setMessage(flag == 0 ? "\"我的问题\"功能需要知维提供支持，是否现在下载?" : "\"我的回答\"功能需要知维提供支持，是否现在下载?")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadKqa(RefreshLoadmore.refresh, "知维");
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
    /**
     * 知维（kqa）下载
     */
    private void downloadKqa(RefreshLoadmore mRefreshLoadmore, String keywords) {
        // Refresh asks for page 1 and any other mode for page 2.
        int pageIndex = RefreshLoadmore.refresh.equals(mRefreshLoadmore) ? 1 : 2;
        String area = null;
        String listarea = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        try {
            // The area name is optional: a missing or unparsable area cache leaves area null, so
            // the "area" parameter is omitted, not sent empty.
            AreaBean mAreaBean = MyTools.getGson().fromJson(listarea, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
        Map<String, String> params = new HashMap<>();
        params.put("index", String.valueOf(pageIndex));
        // A page size of 1 with the keyword search means at most one app entry comes back, and
        // that entry is the one downloaded.
        params.put("pageSize", String.valueOf(1));
        params.put("keywords", keywords);
        params.put("business", "");
        params.put("added", AddedType.ALL.name());
        params.put("devicetype", "phone");
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("orderby", "hot");

        // Here the host and port come from preferences, unlike the update runnable, which uses
        // UrlConfig2017.
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port")+ UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(context, 0, null, params, url+"/rest/client/app/list", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray jarray = json.getJSONArray("list");
                    List<AppBean> tmp = MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<AppBean>>() {}.getType());
                    // An empty or missing list does nothing, and request failures are ignored, so
                    // the user sees no message in either case.
                    if (tmp != null && !tmp.isEmpty()) {
                        kqaAppBean = tmp.get(0);
                        long taskID = new ApkDownloader(context).startDownload(kqaAppBean);
                        // A non-negative task id means a new download started and -1 means one is
                        // already running; any other negative value shows nothing.
                        if (taskID >= 0) {
                            Util.ToastUtil.showToast(context,  "下载已开始，请注意通知栏");
                        } else if (taskID == -1) {
                            Util.ToastUtil.showToast(context, "正在下载中...");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,false);
    }


    /**
     * Runs the request setup on a new thread and hands the result to handlershare, which shows the
     * share options on its own thread.
     */
    private void sharedToMoreState() {
        new Thread(){
            @Override
            public void run() {

                // One message is obtained up front and filled in by whichever path finishes,
                // whether the success callback, the failure callback or the catch block.
                final Message msg= handlershare.obtainMessage ();
                try {
                    Map<String,String> paramters = new HashMap<>();
                    String areaBean = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
                    // A missing or invalid area cache makes this line throw, which the catch below
                    // turns into a what=-1 message carrying the exception.
                    AreaBean mAreaBean = MyTools.getGson().fromJson(areaBean, AreaBean.class);
                    String area = mAreaBean.NAME;
                    String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
                    if (!TextUtils.isEmpty(area)) {
                        paramters.put("area",area);
                    }
                    if (!TextUtils.isEmpty(token)) {
                        paramters.put("token",token );
                    }
                    NoHttpCallBack.getInstance().requestStringPost(context, 0, null, paramters, "/rest/client/down", new NoHttpListener<String>() {
                        @Override
                        public void onSucceed(int what, String response) {
                            String result = response;
                            String shareUrl;
                            // Like the update download URL, a relative link is turned into an
                            // absolute one using the UrlConfig2017 host, port and workplace path.
                            if (result.startsWith("http")) {
                                shareUrl = result;
                            } else {
                                shareUrl = "http://"+ UrlConfig2017.ip+":"+ UrlConfig2017.port + UrlConfig2017.workplace + "/"+result;
                            }
                            msg.what =1;
                            msg.obj = shareUrl;
                            handlershare.sendMessage(msg);

                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                                // No exception object is attached here, so handlershare only hides
                                // the progress dialog.
                                msg.what =-1;
                                handlershare.sendMessage(msg);
                        }
                    },false,false);



        } catch (Exception e) {
                e.printStackTrace();
                msg.what =-1;
                msg.obj = e;
                handlershare.sendMessage(msg);
        }
            }
        }.start();

    }



    /**
     * 获取当前客户端版本信息
     */
    private void getCurrentVersion() {
        // Reads versionName and versionCode of this installed package; if the lookup fails, both
        // keep their previous values, which start at "" and 0.
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            curVersionName = info.versionName;
            curVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * Asks the server for the latest version; a newer versionCode stores the download URL and
     * changelog and opens the update prompt, and an equal or older one shows an up-to-date toast.
     */
    private void checkAppVersionUpdate() {


        String url = "http://" + PreferencesUtils.getString(MoreFragment.context, "ip") + ":" + PreferencesUtils.getString(MoreFragment.context, "port")+ UrlConfig2017.workplace;

        // Failures are ignored, and a null response returns early, so the user gets no feedback in
        // either case.
        NoHttpCallBack.getInstance().requestGet(context, 0, null, null, url+"/rest/client/versioncheck?code", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                if (response == null) {
                    return;
                }

                try {
                    // Parsing the raw string first makes malformed JSON throw a JSONException
                    // before Update.parse runs; any exception is only logged under the "检查更新" tag.
                    JSONObject json = new JSONObject(response);
                    update = Update.parse(response);
                    getCurrentVersion();
                    if (update != null) {
                        // Only the integer versionCode decides, e.g. installed 12 against server
                        // 13 shows the prompt, while 13 against 13 shows the toast.
                        if (curVersionCode < update.getVersionCode()) {
                            apkUrl = update.getDownloadUrl();
                            updateMsg = update.getUpdateLog();
                            showNoticeDialog();
                        } else {
                            Util.ToastUtil.showToast(context,  "已是最新版");
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());

                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,false);
    }

    /**
     * Builds the progress dialog and then starts the download; the order matters because the
     * handler's DOWN_UPDATE writes into the views created here.
     */
    private void showDownloadDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setTitle("正在下载新版本");

        View v = View.inflate(mContext,R.layout.update_progress, null);
        mProgress = (ProgressBar)v.findViewById(R.id.update_progress);
        mProgressText = (TextView)v.findViewById(R.id.update_progress_text);
        builder.setView(v);
        // Cancelling only sets interceptFlag; the worker stops after finishing the chunk it is
        // writing.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 设置取消状态
                interceptFlag = true;
                dialog.dismiss();
            }
        });
        // Back-press and outside-touch dismissal set the same flag as the cancel button, so any
        // way of closing the dialog stops the download.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                // 设置取消状态
                interceptFlag = true;
            }
        });
        builder.create().show();
        downloadApk();
    }

    /**
     * Does nothing while a download is running; otherwise it clears any earlier cancel and runs
     * mdownApkRunnable on a new thread.
     */
    private void downloadApk() {
        if (downloading) {
            return;
        }

        // interceptFlag has to be cleared here, or a cancel from an earlier dialog would end the
        // new loop after its first chunk.
        interceptFlag = false;
        downloading = true;
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * Shows the changelog and, on confirmation, installs a file already on disk for this version
     * or downloads one.
     */
    private void showNoticeDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setTitle("发现新版本");
        builder.setMessage(updateMsg);
        // 更新
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 隐藏当前对话框
                dialog.dismiss();
                // 下载apk
                String apkName = "handportalApp_" + update.getVersionName() + ".apk";
                // Uses the same name pattern as mdownApkRunnable, so a finished earlier download
                // is found here and installed without a new request.
                apkFilePath = savePath + apkName;
                File ApkFile = new File(apkFilePath);
                if(ApkFile.exists()){
                    installApk();
                }else{
                    showDownloadDialog();
                    dialog.dismiss();
                }
            }
        });
        // 稍后更新
        builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * On API 26 and above it first requires the unknown-sources permission and otherwise sends the
     * user to that settings page and returns; it then checks storage permissions and opens the
     * package installer on apkFilePath.
     */
    private void installApk() {
        //8.0新特性 未知来源
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            boolean b=getActivity().getPackageManager().canRequestPackageInstalls();
            if (!b){
              Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                // Installation stops here, and nothing shown in this class resumes it; the user
                // has to start the update again after granting the permission.
                startActivityForResult(intent, 10086);
                return;
            }
        }
        String[] s={android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE};

        // The listener runs through PermissionUtil once both storage permissions are available,
        // which can be later, via onRequestPermissionsResult.
        checkPermission(s, new PermissionUtil.AsynMethodListener() {
            @Override
            public void executeMethod(Object... objects) {
                // A missing file simply ends the attempt, for example when apkFilePath was never
                // set because storage was not mounted.
                File apkfile = new File(apkFilePath);
                if (!apkfile.exists()) {
                    return;
                }

                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri uri;
                // From API 24 on, the file is exposed through the FileProvider authority
                // packageName + ".provider" with a read grant; older versions pass a plain file
                // URI.
                if (Build.VERSION.SDK_INT>=24){
                    ////7.0以上新特性
                    uri =
                            FileProvider
                                    .getUriForFile(getActivity(),
                                            getActivity().getPackageName() + ".provider",
                                            apkfile);
                    i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }else {
                    uri = Uri.parse("file://" + apkfile.toString());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                i.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(i);
                // After handing the APK to the installer, the app ends its own process.
                int pid= android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }
        });

    }



    /**
     * Deletes the entries of the given directories in the background, reporting a percentage to a
     * progress bar in a dialog that onPreExecute creates and onPostExecute dismisses.
     */
    public class ClearCacheTask extends AsyncTask<File, Integer, Void> {

        ProgressBar clear_bar;

        @Override
        protected Void doInBackground(File... params) {
            // The first pass counts all entries so progress can be a share of the total;
            // directories that do not exist or are not directories are skipped.
            int count = 0;
            List<File[]> list = new ArrayList<File[]>();
            for (File dir : params) {
                if (dir.exists() && dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    count += files.length;
                    list.add(files);
                }
            }
            int i = 0;
            for (File[] cacheDir : list) {
                for (File cache : cacheDir) {
                    // Progress is published before each delete, e.g. 10 entries give 0, 10, ...,
                    // 90; with no entries the inner loop never runs, so the division by count
                    // never happens.
                    publishProgress(i * 100 / count);
                    i++;
                    if (cache != null && cache.exists()) {
                        cache.delete();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (clear_pd != null) {
                clear_pd.dismiss();
            }
            Toast.makeText(mContext.getApplicationContext(), "缓存清除完毕!", Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is stored in the fragment field clear_pd so onPostExecute can dismiss it.
            clear_pd = new Dialog(mContext);
            clear_pd.setContentView(R.layout.clear_dialog);
            clear_bar = (ProgressBar) clear_pd.findViewById(R.id.clear_bar);
            clear_bar.setMax(100);
            clear_pd.show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread with the percentage computed in doInBackground, on a bar
            // whose maximum is 100.
            clear_bar.setProgress(values[0]);
            super.onProgressUpdate(values);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to PermissionUtil lets it run the listener that checkPermission
        // registered, such as the install step in installApk.
        PermissionUtil.getInstance().handlePermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

    protected void checkPermission(String[] permissions, PermissionUtil.AsynMethodListener listener, Object... objects) {
        // The fragment is wrapped with ContextWrap so PermissionUtil can ask for permissions on
        // the fragment's behalf and deliver the result back to it.
        PermissionUtil.getInstance().checkPermission(ContextWrap.of(this), permissions, listener , objects);
    }
}
