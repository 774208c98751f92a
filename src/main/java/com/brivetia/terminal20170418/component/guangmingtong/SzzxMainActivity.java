/*
 * Runs the main tabbed screen. On creation it registers a receiver for the "showWorkTab"
 * broadcast, starts continuous location updates, caches a default area, requests a signed tab-bar
 * configuration and builds the tab fragments from it, hides a mask after two seconds, and asks the
 * server for a newer version. A newer version leads to a notice dialog and then to a download
 * dialog, which starts a background thread that writes a .tmp file and renames it to .apk when the
 * stream ends. That thread reports progress and outcome through mHandler, which updates the dialog
 * on the main thread and calls installApk. installApk launches the system installer only when the
 * downloaded archive's signatures match the installed app's, and then kills the process.
 */
package com.brivetia.terminal20170418.component.guangmingtong;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.apkfuns.logutils.LogUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.Headers;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.beans.THpCardTabbarItem;
import com.brivetia.terminal20170418.beans.TabBean;
import com.brivetia.terminal20170418.beans.Update;
import com.brivetia.terminal20170418.common.utils.MD5Util;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.main.TabFragment;
import com.branenex.hsecagent.callback.OnHttpResponse;
import com.branenex.hsecagent.network.HttpUtil;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SzzxMainActivity extends BaseActivity implements AMapLocationListener {

    /**
     * Holds the most recently created web fragment; each WEB or RESOURCE item in initView replaces
     * it.
     */
    GMTWebCordovaFragment cordavaWb;
    TabFragment tb;
    ImageView mask;

    private CommonTabLayout mTabTl;

    /**
     * A second back press within 2000 ms of this timestamp finishes the activity.
     */
    private long mExitTime; //点击返回键所用的时间
    private ArrayList<Fragment> tabFragments = new ArrayList<>();
    private List<String> tabIndicators;
    /**
     * One card-module list per tabbar item, in item order, filled by initContent; initView reads
     * it by item index for non-web tabs.
     */
    private ArrayList<List<THpCardModule>> allModuleList = new ArrayList<List<THpCardModule>>();
    private List<THpCardTabbarItem> tabList;
    private TabBean tabBean;
    /**
     * Base address for the tab icon paths, built once from UrlConfig2017 constants, whereas the
     * request URLs in onCreate and loadDataFromNet take ip and port from preferences.
     */
    String url = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace;

    private String[] mTitles;
    /**
     * Filled by initContent with full icon URLs, one per tabbar item index.
     */
    private String[] mIconUnselectIds = {"","", "", "", ""};
    private String[] mIconSelectIds = {"", "", "", "", ""};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Message codes the download thread sends to mHandler; code 20 is used separately for location
     * results.
     */
    private static final int DOWN_NOSDCARD = 0;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FILENOTFOUND = -1;
    private static final int DOWN_ERROR = -2;

    private String curVersionName = "";
    private int curVersionCode;
    private String updateMsg = "";
    private String apkUrl = "";
    private Update update;
    /**
     * Download directory under the external storage root; files are named
     * handportalApp_<versionName>.apk when finished and .tmp while in progress.
     */
    private String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/portal/Update/";
    private String apkFilePath = "";
    private String tmpFilePath = "";
    private String apkFileSize;
    private String tmpFileSize;
    private int progress;
    private Thread downLoadThread;
    /**
     * interceptFlag is set by the download dialog's cancel handlers and stops the copy loop;
     * downloading keeps downloadApk from starting a second thread.
     */
    boolean interceptFlag, downloading;
    ProgressBar mProgress;
    TextView mProgressText;

    private MyBroadcastReceiver mReceiver;
    /**
     * Senders must hold this permission for the receiver registered in onCreate to get their
     * broadcast.
     */
    private static final String BROADCAST_PERMISSION_DISC = "com.session.guangmingtong.permissions.MY_BROADCAST";

    /**
     * Runs on downLoadThread, so every UI effect goes through mHandler messages, or through
     * installApk when a finished file is already present.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String apkName = "handportalApp_" + update.getVersionName() + ".apk";
                String tmpApk = "handportalApp_" + update.getVersionName() + ".tmp";
                // Paths are set only when external storage is mounted; otherwise apkFilePath keeps
                // its earlier value.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    apkFilePath = savePath + apkName;
                    tmpFilePath = savePath + tmpApk;
                }

                if (null == apkFilePath || apkFilePath == "") {
                    Util.ToastUtil.showToast(SzzxMainActivity.this, "没有SD卡");
                    return;
                }

                // An .apk from an earlier complete download is installed directly, with nothing
                // downloaded.
                File ApkFile = new File(apkFilePath);
                if (ApkFile.exists()) {
                    installApk();
                    return;
                }

                File tmpFile = new File(tmpFilePath);

                // Bytes go to the .tmp file, so the .apk name only ever appears after a finished
                // stream and a successful rename.
                FileOutputStream fos = new FileOutputStream(tmpFile);

                if (!apkUrl.startsWith("http")) {
                    apkUrl = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + "/" + apkUrl;
                }

                URLConnection conn = NoHttpCallBack.creatHttpConnect(apkUrl);
                conn.setConnectTimeout(6000);
                conn.setReadTimeout(6000);
                conn.connect();
                // The reported length drives both the total size label and the percentage.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                DecimalFormat df = new DecimalFormat("0.00");
                // Example: 5,242,880 bytes gives 5242880 / 1024 / 1024 = 5.00, shown as "5.00MB".
                apkFileSize = df.format((float) length / 1024 / 1024) + "MB";
                int count = 0;
                byte buf[] = new byte[1024];
                // Each pass reads up to 1024 bytes and posts DOWN_UPDATE before checking for the
                // end; e.g. count 2,621,440 of 5,242,880 gives progress 50.
                do {
                    int numread = is.read(buf);
                    count += numread;
                    tmpFileSize = df.format((float) count / 1024 / 1024) + "MB";
                    progress = (int) (((float) count / length) * 100);
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // read returns -1 at end of stream; DOWN_OVER, and so the install, follows
                    // only if the rename to the .apk name succeeds.
                    if (numread <= 0) {
                        if (tmpFile.renameTo(ApkFile)) {
                            mHandler.sendEmptyMessage(DOWN_OVER);
                        }
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);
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
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab_szzx);
        userToolBar(false);

        mTabTl = findViewById(R.id.tl_main_tab2);
        mask = findViewById(R.id.mask);

        mReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("showWorkTab");
        // The receiver is unregistered in onDestroy, which pairs with this call.
        registerReceiver(mReceiver, intentFilter, BROADCAST_PERMISSION_DISC, null);

        Location();
        //缓存默认区域信息
        AreaBean mAreaBean = new AreaBean();
        mAreaBean.setNAME("深圳");
        mAreaBean.setREGION("深圳");
        BaseApplication app = (BaseApplication) getApplicationContext();
        Gson gson = app.getGson();
        // The default area is written as JSON under "areaBeanCacheKey" on every create and
        // replaces any earlier value.
        PreferencesUtils.putString(SzzxMainActivity.this.getBaseContext(), "areaBeanCacheKey", gson.toJson(mAreaBean));
        //加载主界面tab
        loadDataFromNet();

        // The mask is hidden after 2000 ms whether or not the tab configuration has arrived.
        Handler handler = new Handler() ;
        Runnable r=new Runnable() {
            public void run() {
                mask.setVisibility(View.GONE);
            }
        };
        handler .postDelayed(r, 2000);

        // The version check uses ip and port read from preferences.
        Request<String> request = NoHttp.createStringRequest("http://" + PreferencesUtils.getString(getApplication(), "ip") + ":" + PreferencesUtils.getString(getApplication(), "port") + UrlConfig2017.workplace + "/rest/client/versioncheck?code", RequestMethod.GET);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }
            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();// 响应头
                int responseCode = headers.getResponseCode(); // 服务器响应码
                // Only a 200 response is parsed; failed requests and parse errors are ignored
                // silently.
                if (responseCode == 200) {
                    LogUtils.d("检查更新-------" + response.get());
                    if (response == null)
                        return;
                    try {
                        JSONObject object = new JSONObject(response.get());
                        update = Update.parse(response.get());
                        getCurrentVersion();
                        // An update is offered only when the server code is higher, e.g. installed
                        // 12 and server 13 shows a dialog, while 13 and 13 shows nothing.
                        if (curVersionCode < update.getVersionCode()) {
                            apkUrl = update.getDownloadUrl();
                            updateMsg = update.getUpdateLog();
                            PreferencesUtils.putString(SzzxMainActivity.this.getBaseContext(), "UpdateInfo", updateMsg);
                            // "1" selects the non-cancelable dialog that has no ignore button.
                            if (update.getIsforsupdate().equals("1")) {
                                showForceUpdateNoticeDialog();
                            } else {
                                showNoticeDialog();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * Copies titles, icon URLs and module lists out of tabList by index and then builds the tabs;
     * it runs only from the tab-bar callback, after tabList and tabBean are set.
     */
    private void initContent() {
        // mTitles has one slot more than there are items; only the first tabList.size() slots are
        // filled.
        mTitles = new String[tabList.size()+1];
        for (int i = 0; i < tabList.size(); i++) {
            mTitles[i] = tabList.get(i).getTitle();
            mIconSelectIds[i] = url + tabList.get(i).getSelIcon();
            mIconUnselectIds[i] = url + tabList.get(i).getIcon();
            allModuleList.add(tabList.get(i).getCardModuleSet());
        }

        initView();
    }

    /**
     * Builds one fragment per item by type: WEB loads the classId address, RESOURCE loads a local
     * page under APP_SDCARD_DIR/www/update/ if that folder exists, and any other type gets a
     * TabFragment with that item's modules.
     */
    private void initView() {
        tabIndicators = new ArrayList<>();
        tabFragments = new ArrayList<>();
        for (int i = 0; i < tabList.size(); i++) {
            if ("WEB".equals(tabList.get(i).getType())) {
                cordavaWb = new GMTWebCordovaFragment(tabList.get(i).getClassId());
                tabFragments.add(cordavaWb);
            } else if ("RESOURCE".equals(tabList.get(i).getType())) {
                File file = new File(BaseApplication.APP_SDCARD_DIR + "/www/update/");
                if(file.exists()){
                    cordavaWb = new GMTWebCordovaFragment("file://"+BaseApplication.APP_SDCARD_DIR + "/www/update/" + tabList.get(i).getClassId());
                    tabFragments.add(cordavaWb);
                } else {
                    // A RESOURCE item with no local folder adds no fragment, indicator or tab
                    // entity.
                    continue;
                }
            }else{
                tb = new TabFragment(allModuleList.get(i));
                tabFragments.add(tb);
            }
            tabIndicators.add(tabList.get(i).getTitle());
            // Tab entities are appended in step with tabFragments, so the layout gets matching
            // lists.
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        // The colors carry the "#" prefix added in loadDataFromNet; Color.parseColor throws
        // IllegalArgumentException on a malformed value.
        mTabTl.setTextSelectColor(Color.parseColor(tabBean.getSelFontColor()));
        mTabTl.setTextUnselectColor(Color.parseColor(tabBean.getFontColor()));
        // Hands entities and fragments to the tab layout, which switches the fragments inside
        // R.id.fl_change.
        mTabTl.setTabData(mTabEntities, this, R.id.fl_change, tabFragments);

    }

    /**
     * Signs the request parameters, fetches the tab-bar configuration, and builds the tabs when it
     * parses.
     */
    private void loadDataFromNet() {
        String secretKey = "YOUR_SECRET_KEY";
        String area = "shenzhen";
        String packageId = "droid.app.hp.szzx.caldanor.cn";
        // A random UUID with its dashes removed gives a 32-character hex nonce.
        String nonce_str = UUID.randomUUID().toString().replaceAll("-", "");

        // TreeMap orders the keys, so the signed string is
        // "area=shenzhen&nonce_str=<nonce>&packageId=<id>&key=<secretKey>", with blank values left
        // out.
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("area", area);
        paramsMap.put("packageId", packageId);
        paramsMap.put("nonce_str", nonce_str);
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            if (StringUtils.isBlank(entry.getValue())) { continue; }
            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        stringBuilder.append("key=").append(secretKey);
        // The sign is the upper-case MD5 of that string; the server has to rebuild the same string
        // from the sent values to match it.
        String sign = MD5Util.code(stringBuilder.toString()).toUpperCase();
        Map<String, String> params = new HashMap<>();
        params.put("area", area);
        params.put("packageId", packageId);
        params.put("nonce_str", nonce_str);
        params.put("sign", sign);

        String _ip = PreferencesUtils.getString(getApplication(), "ip");
        String _port = PreferencesUtils.getString(getApplication(), "port");
        String _suffix = UrlConfig2017.workplace;
        // This local url shadows the field of the same name.
        String url = "http://"+_ip+":"+_port+_suffix;

        HttpUtil.get(this, url + "/rest/openApi/app/card/tabbar", params, new OnHttpResponse() {
            @Override
            public void onSuccess(String msg) {
                LogUtils.e("光明区tab" + msg);

                Object list = null;
                String listData = null;

                try {
                    JSONObject jobj = new JSONObject(msg);
                    //请求成功时解析tab栏配置
                    if (jobj.getBoolean("success")) {
                        Object jArray = jobj.get("data");
                        String arrayStringBody = jArray.toString();
                        JSONObject jobjList = new JSONObject(arrayStringBody);
                        tabBean = new TabBean();
                        // Colors are stored with "#" prepended so that initView can pass them to
                        // Color.parseColor.
                        tabBean.setFontColor("#" + jobjList.getString("fontColor"));
                        tabBean.setSelFontColor("#" + jobjList.getString("selFontColor"));
                        tabBean.setTabbarBgcolor("#" + jobjList.getString("tabbarBgcolor"));
                        tabBean.setNormalFontSize(jobjList.getString("normalFontSize"));
                        list = jobjList.get("tabbarItemSet");
                        listData = list.toString();
                    }else {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // If JSON parsing failed, listData is still null; Gson returns null for null
                // input, so initContent is skipped.
                Gson gson = new Gson();
                tabList = gson.fromJson(listData, new TypeToken<List<THpCardTabbarItem>>() {
                }.getType());

                if (tabList != null) {
                    initContent();
                }
            }

            @Override
            public void onFail(String msg) {
                Log.e("test", "onFail msg===>" + msg);
            }
        });
    }

    /*接收广播信号，跳转到工作界面*/
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switches the tab layout to index 1.
            if (intent.getAction().equals("showWorkTab")) {
                mTabTl.setCurrentTab(1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);//注销广播
        super.onDestroy();
    }

    private boolean needAlarm;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first back or home press shows a toast and records the time; a second within 2000 ms
        // finishes; the key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK
                || (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0)) {
            // Clearing needAlarm keeps onPause from showing its toast after this key press.
            needAlarm = false;
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Util.ToastUtil.showToast(this, "再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On NameNotFoundException the fields keep their values; curVersionCode then stays 0, so any
     * positive server code counts as newer.
     */
    private void getCurrentVersion() {
        PackageInfo info;
        try {
            info = getApplicationContext().getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(), 0);
            // 当前应用的版本名称
            this.curVersionName = info.versionName;
            // 当前版本的版本号
            this.curVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * Cannot be dismissed by back or outside touch and offers only the update button.
     */
    private void showForceUpdateNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SzzxMainActivity.this);
        builder.setTitle("发现新版本");
        builder.setMessage(updateMsg);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Uses the same file name as the download thread, so an earlier finished download
                // is installed without downloading again.
                String apkName = "handportalApp_" + update.getVersionName() + ".apk";
                apkFilePath = savePath + apkName;
                File ApkFile = new File(apkFilePath);
                if (ApkFile.exists()) {
                    installApk();
                } else {
                    showDownloadDialog();
                    dialog.dismiss();
                }
            }
        });
        // Without this the force-update dialog could be dismissed with the back key.
        builder.setCancelable(false);
        AlertDialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SzzxMainActivity.this);
        builder.setTitle("发现新版本");
        builder.setMessage(updateMsg);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String apkName = "handportalApp_" + update.getVersionName() + ".apk";
                apkFilePath = savePath + apkName;
                File ApkFile = new File(apkFilePath);
                if (ApkFile.exists()) {
                    installApk();
                } else {
                    showDownloadDialog();
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * Creates the progress views that mHandler updates and starts the download at once; both the
     * cancel button and a back-key cancel set interceptFlag.
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SzzxMainActivity.this);
        builder.setTitle("正在下载新版本");
        View v = View.inflate(getApplicationContext(), R.layout.update_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                interceptFlag = true;
                dialog.dismiss();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                interceptFlag = true;
            }
        });
        builder.create().show();
        downloadApk();
    }

    /**
     * Created while the activity is constructed, so its messages are handled on the main thread,
     * where the download thread's updates can touch views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // mProgress and mProgressText are set in showDownloadDialog, which starts the
                    // thread that sends this message.
                    mProgress.setProgress(progress);
                    mProgressText.setText(tmpFileSize + "/" + apkFileSize);
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
                case DOWN_FILENOTFOUND:
                    Util.ToastUtil.showToast(SzzxMainActivity.this, "无法获取更新文件，请重试或联系客服！");
                    break;
                case DOWN_ERROR:
                    Util.ToastUtil.showToast(SzzxMainActivity.this, "无法完成更新，请重试或联系客服！");
                    break;
                case DOWN_NOSDCARD:
                    Util.ToastUtil.showToast(SzzxMainActivity.this, "无法下载安装文件，请检查SD卡是否挂载");
                    break;
                // Location result posted by onLocationChanged.
                case 20: //定位结果
                    try {
                        AMapLocation loc = (AMapLocation) msg.obj;
                        String result = Util.getLocationStr(loc, 1);
                        LogUtils.d("定位信息  = " + result);
                        // The location string is split on commas into name, longitude and
                        // latitude; these are stored only when the first part does not contain the
                        // failure text.
                        strMsg = result.split(",");
                        if (!strMsg[0].contains("定位失败")) {
                            positionName = strMsg[0];
                            positionLon = strMsg[1];
                            positionLat = strMsg[2];
                            PreferencesUtils.putString(SzzxMainActivity.this.getBaseContext(), "positionName", positionName);
                            PreferencesUtils.putString(SzzxMainActivity.this.getBaseContext(), "positionLon", positionLon);
                            PreferencesUtils.putString(SzzxMainActivity.this.getBaseContext(), "positionLat", positionLat);
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * downloading is set once a thread starts, so later calls within this activity instance do
     * nothing.
     */
    private void downloadApk() {
        if (downloading)
            return;
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
        downloading = true;
    }

    /**
     * On API 26 and above, without permission to install unknown apps, it opens that settings
     * screen and returns; nothing in this method resumes the install.
     */
    private void installApk() {
        if (Build.VERSION.SDK_INT >= 26) {
            boolean b = context.getPackageManager().canRequestPackageInstalls();
            if (!b) {
                //请求安装未知应用来源的权限
                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent, 10086); //10086 是自定义的
                return;
            }
        }
        File apkfile = new File(apkFilePath);
        // Returns quietly when the expected .apk is not on disk.
        if (!apkfile.exists()) {
            return;
        }
        // A mismatched or unreadable archive is deleted and reported through the DOWN_ERROR toast.
        if (!hasSameSignature(apkfile)) {
            apkfile.delete();
            mHandler.sendEmptyMessage(DOWN_ERROR);
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From Android N a FileProvider content URI with authority packageName + ".provider" and a
        // read grant is used; earlier versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // authorities 需与清单文件中配置的一致
            uri = FileProvider.getUriForFile(context, getPackageName() + ".provider", apkfile);
            // 给目标应用一个临时授权
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.parse("file://" + apkfile.toString());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.setDataAndType(uri, "application/vnd.android.package-archive");

        //自动退出并安装
        startActivity(i);
        // The process is killed right after the installer starts, so no code after this runs.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    /**
     * Compares the two signature sets, which ignores order and duplicates; it returns false if the
     * archive cannot be read, either side has no signatures, or the installed package cannot be
     * found.
     */
    private boolean hasSameSignature(File apkfile) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Location state: the client and options set up in Location, and the last good name, longitude
     * and latitude, also saved to preferences.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private String positionName;
    private String positionLat;
    private String positionLon;
    private String strMsg[];

    @Override
    public void onLocationChanged(AMapLocation loc) {
        // Forwards the fix to mHandler as message 20 so that it is parsed and stored on the main
        // thread.
        if (null != loc) {
            Message msg = mHandler.obtainMessage();
            msg.obj = loc;
            msg.what = 20;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Starts continuous battery-saving location updates every 10000 ms; any exception is
     * swallowed, so location can fail to start without notice.
     */
    public void Location() {
        try {
            //初始化client
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            locationClient.setLocationListener(this);
            //连续定位
            locationOption.setOnceLocation(false);
            //连续定位间隔
            locationOption.setInterval(10000);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        // needAlarm gates this toast; the key handler clears it before finishing.
        if (needAlarm) {
            Toast.makeText(getApplicationContext(), "返回到桌面", Toast.LENGTH_SHORT).show();
        }
        super.onPause();
    }
}
