/*
 * Builds the app's main tabbed screen from a server-supplied tab bar and checks for and installs
 * app updates. onCreate registers a receiver for the "updateTheme" broadcast, asks the server for
 * tab settings, binds GeniusService and sends a version check. The tab response fills tabBean and
 * tabList; initContent and initView then turn them into titles, icon URLs and one fragment per tab
 * before initTheme attaches them. The update path runs from grayscaleUpdate through
 * showNoticeDialog and showDownloadDialog to a worker thread that downloads the APK. That thread
 * reports back through mHandler on the main thread, which calls installApk; the shared fields
 * apkUrl, apkFilePath, update, progress and interceptFlag carry state between these steps.
 */
package com.brivetia.terminal20170418.component.main.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.selsatec.android.AppManager;
import com.selsatec.framework.dto.LogoutInfo;
import com.flyco.tablayout.CommonTabThemeLayout;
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
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.beans.THpCardTabbarItem;
import com.brivetia.terminal20170418.beans.TabBean;
import com.brivetia.terminal20170418.beans.Update;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.daily.DailyFragment;
import com.brivetia.terminal20170418.component.main.main.chat.AlarmsActivity;
import com.brivetia.terminal20170418.component.main.main.chat.RosterActivity_2_5;
import com.brivetia.terminal20170418.component.main.my.MyFragment;
import com.brivetia.terminal20170418.permiso.ContextWrap;
import com.brivetia.terminal20170418.permiso.PermissionUtil;
import com.renvovan.rainbowchat.IMClientManager;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.logic.chat_friend.impl.ObserverProvider;
import com.renvovan.rainbowchat.logic.chat_friend.utils.NotificationPromptHelper;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.service.GeniusService;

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
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * showLoading, dismissLoading, request, userToolBar and the unqualified context field are not
 * declared in this class, so they come from BaseActivity.
 */
public class NewMainActivity extends BaseActivity {
    private CommonTabThemeLayout mTabTl;
    /**
     * Holds one fragment per tab, in the same order as tabList and mTabEntities; initView replaces
     * this list before filling it.
     */
    private ArrayList<Fragment> tabFragments = new ArrayList<>();
    /**
     * Card module lists per tab position; initView passes the list at index i to a TabFragment for
     * tabs that are not WEB, messaging, contacts or My tabs.
     */
    private ArrayList<List<THpCardModule>> allModuleList = new ArrayList<List<THpCardModule>>();
    private List<THpCardModule> moduleList;
    /**
     * Five slots that initContent fills with absolute icon URLs, the url field plus the relative
     * path from each tab item.
     */
    private String[] mIconUnselectIds = {"", "", "", "", ""};
    private String[] mIconSelectIds = { "", "", "", "", ""};
    /**
     * Only appended to, by initView; setTabData receives it together with tabFragments.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private String[] mTitles;
    private List<THpCardTabbarItem> tabList;
    private MyFragment myFragment;
    private List<String> tabIndicators;
    /**
     * Uses the static host, port and path in UrlConfig2017, read when the activity object is
     * built; it serves as the icon URL prefix and differs from the preference-based URL that
     * loadDataFromNet builds.
     */
    String url = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace;
    private TabFragment moduleFragment;
    private AlarmsActivity alarmsActivity;
    private RosterActivity_2_5 rosterActivity;
    private DailyFragment dailyFragment;
    private MyBroadcastReceiver mReceiver;
    /**
     * These three strings are the classId values that initView maps to the messaging, contacts and
     * My fragments.
     */
    private String msgFragment = "msgFragment";
    private String ContactsFragment = "ContactsFragment";
    private String MyFragment = "MyFragment";
    /**
     * Double-back exit window in milliseconds; touchTime stores the time of the last back press
     * that showed the toast.
     */
    long waitTime = 2000;
    long touchTime = 0;
    private TabBean tabBean;
    /**
     * Both observers are handed to the IM listener in onResume and removed in onPause, so chat
     * requests reach them only while this screen is in the foreground.
     */
    private Observer viodeoChatRequestObserver = new ObserverProvider.ViodeoChatRequestObserver(this);
    private Observer realTimeVoiceChatRequestForNotIntChatUIObserver = new ObserverProvider.RealTimeVoiceChatRequestForNotIntChatUIObserver(this);
    private GeniusService boundService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast expects the binder to be a GeniusService.LocalBinder; a binder of any other
            // type would throw ClassCastException here.
            boundService = ((GeniusService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Called when the service connection drops unexpectedly, so boundService is null until
            // the service reconnects.
            boundService = null;
        }
    };

    /**
     * Set by getCurrentVersion2 while the version-check request is built, and compared with the
     * server's versioncode in grayscaleUpdate.
     */
    private int curVersionCode;
    private String curVersionName = "";
    private String updateMsg = "";
    /**
     * Set from the server's downloadurl; a value that does not start with "http" gets the static
     * host prefix in the download runnable.
     */
    private String apkUrl = "";

    /**
     * 下载保存路径
     */
    private String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/portal/Update/";

    /**
     * Set by both cancel paths of the download dialog; the download loop reads it after each
     * chunk, so a cancel still lets the current chunk be written.
     */
    boolean interceptFlag;
    /**
     * apkFileSize and tmpFileSize are MB strings written by the download thread and shown by
     * mHandler as "done/total".
     */
    private String apkFileSize;
    private String tmpFileSize;
    /**
     * Download percentage from 0 to 100, computed on the worker thread and applied to mProgress by
     * the DOWN_UPDATE message.
     */
    private int progress;
    private Thread downLoadThread;
    /**
     * Full path of the final APK; the notice dialog and the download runnable both assign it, and
     * installApk reads it.
     */
    private String apkFilePath = "";
    private String tmpFilePath = "";

    /**
     * Created by showDownloadDialog before it calls downloadApk, so they exist before the first
     * DOWN_UPDATE message reaches mHandler.
     */
    ProgressBar mProgress;
    TextView mProgressText;


    // 是否正在下载
    boolean downloading;
    /**
     * Data for the newer version; its version name forms both the .apk and the .tmp file names.
     */
    private Update update;

    /**
     * Message codes for mHandler; the download runnable sends all but DOWN_NOSDCARD, and
     * installApk sends DOWN_ERROR on a signature mismatch.
     */
    private static final int DOWN_UPDATE = 1;

    private static final int DOWN_OVER = 2;

    private static final int DOWN_ERROR = -2;

    private static final int DOWN_FILENOTFOUND = -1;

    private static final int DOWN_NOSDCARD = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or mTabTl would be null.
        setContentView(R.layout.activity_main_tab);
        userToolBar(false);
        mTabTl = (CommonTabThemeLayout)findViewById(R.id.tl_main_tab);

        // 初始化广播接收器
        mReceiver = new MyBroadcastReceiver();

        // 初始化过滤器
        IntentFilter intentFilter = new IntentFilter();

        // 注册要接收的消息
        intentFilter.addAction("updateTheme");// 主题切换成功后交流广播发出的intent的action

        // 注册广播
        registerReceiver(mReceiver, intentFilter);
        // The tab request is asynchronous, so the tab bar is built later in its callback while the
        // service binding and the version check start right away.
        moduleList = new ArrayList<>();
        loadDataFromNet();
        doBindService();
        grayscaleUpdate();

    }

    /**
     * Needs a non-null tabList, which the response callback checks. For each tab it copies the
     * title and prefixes both icon paths with url; for example an icon path "/img/a.png" becomes
     * url + "/img/a.png". It then calls initView.
     */
    private void initContent() {
        mTitles = new String[tabList.size() + 1];
        for (int i = 0; i < tabList.size(); i++) {
            mTitles[i] = tabList.get(i).getTitle();
            allModuleList.add(i,null);
            mIconSelectIds[i] = url + tabList.get(i).getSelIcon();
            mIconUnselectIds[i] = url + tabList.get(i).getIcon();
            allModuleList.add(i, tabList.get(i).getCardModuleSet());
        }
        initView();
    }

    /**
     * Chooses a fragment for each tab. A type of "WEB" is checked first, so a WEB tab whose
     * classId is "MyFragment" still becomes a DailyFragment. Otherwise the classId selects the
     * messaging, contacts or My fragment, and any other tab gets a TabFragment with its module
     * list. The fields dailyFragment, alarmsActivity and the others keep only the last instance
     * created of each kind.
     */
    private void initView() {
        tabIndicators = new ArrayList<>();
        tabFragments = new ArrayList<>();
        for (int i = 0; i < tabList.size(); i++) {
            if ("WEB".equals(tabList.get(i).getType())) {
                dailyFragment = new DailyFragment(tabList.get(i).getClassId());
                tabFragments.add(dailyFragment);
            } else if (msgFragment.equals(tabList.get(i).getClassId())) {
                alarmsActivity = new AlarmsActivity();
                tabFragments.add(alarmsActivity);
            } else if (ContactsFragment.equals(tabList.get(i).getClassId())) {
                rosterActivity = new RosterActivity_2_5();
                tabFragments.add(rosterActivity);
            } else if (MyFragment.equals(tabList.get(i).getClassId())) {
                myFragment = new MyFragment();
                tabFragments.add(myFragment);
            }
            else {
                moduleFragment = new TabFragment(allModuleList.get(i));
                tabFragments.add(moduleFragment);
            }
            tabIndicators.add(tabList.get(i).getTitle());
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        // The saved "appTheme" preference selects the selected-text colour. Three named values use
        // fixed colours, and an empty, "DEFAULT" or unknown value uses the server's selFontColor;
        // "noBroadcast" makes initTheme also bind the fragments.
        String themeType = PreferencesUtils.getString(this, "appTheme", "");
        if(TextUtils.isEmpty(themeType)){
            initTheme(tabBean.getSelFontColor(), "noBroadcast");
        }else if (themeType.equals("YIDONG")) {
            initTheme("#1296db", "noBroadcast");
        } else if (themeType.equals("LIANTONG")) {
            initTheme("#D71618", "noBroadcast");
        } else if (themeType.equals("TIANJIN")) {
            initTheme("#FF7502", "noBroadcast");
        } else if (themeType.equals("DEFAULT")) {
            initTheme(tabBean.getSelFontColor(), "noBroadcast");
        } else {
            initTheme(tabBean.getSelFontColor(), "noBroadcast");
        }
        // Ends the spinner that loadDataFromNet started, now that the tab bar is built.
        dismissLoading();
    }


    private void loadDataFromNet() {
        showLoading(0, "正在加载");
        // Host and port come from the saved "ip" and "port" preferences, not from the static
        // UrlConfig2017 values used by the url field.
        String url = "http://" + PreferencesUtils.getString(this, "ip") + ":" + PreferencesUtils.getString(this, "port") + UrlConfig2017.workplace;
        Request<String> req = NoHttp.createStringRequest(url + "/rest/client/app/card/tabbarAndModule",
                RequestMethod.POST);
        req.add("area", "湖南");
        req.add("token", PreferencesUtils.getString(context, "tokenCacheKey", ""));
        req.add("packageId", getApplication().getPackageName());
        // Both server calls in this class use request code 0.
        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtils.d("请求Tab = " + response.get());
                String listData = null;
                try {
                    JSONObject jobj = new JSONObject(response.get());
                    // When the server reports failure, the spinner closes and no tab bar is built.
                    if(!jobj.getBoolean("success")){
                        dismissLoading();
                        return;
                    }
                    Object data = jobj.get("data");
                    String dataString = data.toString();
                    JSONObject jobjList = new JSONObject(dataString);
                    tabBean = new TabBean();
                    // The colour fields get a "#" prefix, so a server value such as "1296db"
                    // becomes "#1296db", a form Color.parseColor accepts in initTheme.
                    tabBean.setFontColor("#" + jobjList.getString("fontColor"));
                    tabBean.setSelFontColor("#" + jobjList.getString("selFontColor"));
                    tabBean.setTabbarBgcolor("#" + jobjList.getString("tabbarBgcolor"));
                    tabBean.setNormalFontSize(jobjList.getString("normalFontSize"));
                    Object itemsObj = jobjList.get("tabbarItemSet");
                    listData = itemsObj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                tabList = gson.fromJson(listData, new TypeToken<List<THpCardTabbarItem>>(){}.getType());
                if (tabList != null) {
                    initContent();
                } else {
                    dismissLoading();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                dismissLoading();
            }

            @Override
            public void onFinish(int what) {
            }
        });

    }





    /**
     * On the first build ("noBroadcast") it sets font size, both text colours and the background,
     * then binds mTabEntities and tabFragments to the R.id.fl_change container. Any other type,
     * sent by the theme receiver, only refreshes the tabs and recolours the text, leaving the
     * background and fragments as they are. normalFontSize must be an integer string, or parseInt
     * throws NumberFormatException.
     */
    private void initTheme(String color, String type) {
        if ("noBroadcast".equals(type)) {
            mTabTl.setTextsize(Integer.parseInt(tabBean.getNormalFontSize()));
            mTabTl.setTextSelectColor(Color.parseColor(color));
            mTabTl.setTextUnselectColor(Color.parseColor(tabBean.getFontColor()));
            mTabTl.setBackgroundColor(Color.parseColor(tabBean.getTabbarBgcolor()));
            mTabTl.setTabData(mTabEntities, this, R.id.fl_change, tabFragments);
        } else {
            mTabTl.notifyDataSetChanged();
            mTabTl.setTextsize(Integer.parseInt(tabBean.getNormalFontSize()));
            mTabTl.setTextSelectColor(Color.parseColor(color));
            mTabTl.setTextUnselectColor(Color.parseColor(tabBean.getFontColor()));
        }

    }

    /**
     * Sends the device id, model, OS release, account and current version code to the server. An
     * update is offered only when the server's versioncode is larger; for example a current code
     * of 41 with "42" opens the notice dialog, while "41" does nothing.
     */
    private void grayscaleUpdate() {
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        Request<String> req = NoHttp.createStringRequest(url + "/rest/client/versioncheckNew", RequestMethod.POST);
        req.add("token", PreferencesUtils.getString(context, "tokenCacheKey", ""));
        req.add("account", PreferencesUtils.getString(context, "lastUserNameCacheKey", ""));
        req.add("area", "湖南");
        req.add("deviceId", android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
        req.add("deviceModel", android.os.Build.MODEL);
        req.add("deviceVersion", android.os.Build.VERSION.RELEASE);
        req.add("platform", "Android");
        // getCurrentVersion2 also stores curVersionCode, which the comparison in the response
        // callback needs.
        req.add("versionCode", getCurrentVersion2());
        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();
                // A response code other than 200 is only logged.
                int responseCode = headers.getResponseCode(); // 服务器响应码。
                if (responseCode == 200) {
                    LogUtils.d("检查更新-------"+response.get());
                    if(response == null){
                        LogUtils.d("检查更新失败");
                        return ;
                    }
                    try {
                        JSONObject jobj = new JSONObject(response.get());
                        //返回{"data":"null","exception":"null","log":"null","success":"false"}也认为是无更新
                        if("null".equals(jobj.optString("data"))){
                            LogUtils.d("无更新");
                            return;
                        }
                        JSONObject jobj1 = new JSONObject(jobj.optString("data"));
                        // A versioncode that is not numeric throws NumberFormatException, which
                        // the general catch only logs.
                        if (curVersionCode <Integer.parseInt(jobj1.getString("versioncode"))) {
                            String urlString = jobj1.optString("downloadurl");
                            apkUrl = urlString;
                            update = new Update();
                            update.setDownloadUrl(urlString);
                            update.setVersionCode(Integer.parseInt(jobj1.getString("versioncode")));
                            update.setVersionName(jobj1.getString("versionname"));
                            showNoticeDialog();
                        }else{
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.d("检查更新-------"+response.get());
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
     * Constants spelled the same as the classId strings held in msgFragment, ContactsFragment and
     * MyFragment.
     */
    public enum FragmentType {
        msgFragment, ContactsFragment, MyFragment
    }

    /**
     * Being an inner class, it can call initTheme and read tabBean. It repeats initView's theme
     * choice in "Broadcast" mode, so only the text colours change. onCreate registers it for
     * "updateTheme" and onDestroy unregisters it.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("updateTheme")) {// 处理交流广播返回数据
                String themeType = PreferencesUtils.getString(NewMainActivity.this, "appTheme", "");
                if(TextUtils.isEmpty(themeType)){
                    initTheme(tabBean.getSelFontColor(), "Broadcast");
                }else if (themeType.equals("YIDONG")) {
                    initTheme("#1296db", "Broadcast");
                } else if (themeType.equals("LIANTONG")) {
                    initTheme("#D71618", "Broadcast");
                } else if (themeType.equals("TIANJIN")) {
                    initTheme("#FF7502", "Broadcast");
                } else if (themeType.equals("DEFAULT")) {
                    initTheme(tabBean.getSelFontColor(),"Broadcast");
                } else {
                    initTheme(tabBean.getSelFontColor(),"Broadcast");
                }
            }
        }
    }

    //双击退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a toast and records its time. A second press within waitTime
        // exits: one package name logs out first, another exits at once, and any other package
        // does nothing. Presses at 10000 and 11500 ms are 1500 apart, under 2000, so the app
        // exits; a press at 12500 after one at 10000 shows the toast again.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - touchTime) >= waitTime && (keyCode == KeyEvent.KEYCODE_BACK)) {
                Util.ToastUtil.showToast(this, "再按一次退出程序");
                touchTime = currentTime;
            } else {
                if ("droid.app.hp.caldanor.mobile.platform.cn".equals(getPackageName())) {
                    doLogoutNoConfirm(this, true, null);
                } else if ("droid.app.hp.caldanor.mobile.platform.nanjing.cn".equals(getPackageName())) {
                    systemExit(this, true);
                }
            }
            // Consuming every back press stops the default handling from finishing the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Attached before super.onResume and removed in onPause, so these observers receive
        // requests only while the screen is visible.
        MyApplication.getInstance(this).getIMClientManager().getTransDataListener()
                .setViodeoChatRequestObserver(viodeoChatRequestObserver);
        MyApplication.getInstance(this).getIMClientManager().getTransDataListener()
                .setRealTimeVoiceChatRequestForNotIntChatUIObserver(realTimeVoiceChatRequestForNotIntChatUIObserver);
        super.onResume();
    }


    @Override
    protected void onPause() {
        MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setViodeoChatRequestObserver(null);
        MyApplication.getInstance(this).getIMClientManager().getTransDataListener()
                .setRealTimeVoiceChatRequestForNotIntChatUIObserver(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The service is unbound and the receiver unregistered here because onCreate bound and
        // registered them; unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        doUnbindService();
        AppManager.getAppManager().removeActivity(this);
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    // ---------------------------------------Service相关函数封装区开始-------------------------------------------------

    protected void doBindService() {
        // Binds through the application context with BIND_AUTO_CREATE, creating the service if it
        // is not running; serviceConnection then fills boundService.
        getApplicationContext().bindService(new Intent(getApplicationContext(), GeniusService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    protected void doUnbindService() {
        // Must use the same application context as doBindService, because unbinding through a
        // context that did not bind throws IllegalArgumentException.
        getApplicationContext().unbindService(serviceConnection);
    }

    // ---------------------------------------Service相关函数封装区结束-------------------------------------------------


    // ---------------------------------------公共方法函数封装区开始-------------------------------------------------

    /**
     * 静态方法功能：无需用户确认直接实现将当前登陆用户的退出并通知IM服务端的功能。
     *
     * @param context
     * @param exitJVM
     * @param obsAfterLogoutIMServer
     */
    public static void doLogoutNoConfirm(final Context context, final boolean exitJVM, final Observer obsAfterLogoutIMServer) {

        // Step1：调用RESTFul服务接口来执行退出登陆的操作用的异步任务
        new AsyncTask<Object, Integer, Object>() {
            // The REST logout runs on a background thread and nothing waits for it, so the IM
            // logout in the next step starts at once.
            @Override
            protected Object doInBackground(Object... params) {
                // 提交退出登陆信息
                LogoutInfo logoutInfo = new LogoutInfo();
                // The user id comes from the IM client's local user info.
                logoutInfo.setUid(MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid());
                logoutInfo.setDeviceInfo("just in android!");
                logoutInfo.setOsType("0");
                HttpRestHelper.submitLogoutToServer(logoutInfo);
                return null;
            }
        }.execute();

        // Step2：调用IM接口执行退出登陆（主要是通知IM服务端自己要退出登陆了）
        IMClientManager.doLogoutIMServer(context, new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                // Runs once the IM logout reports back: it exits first and then notifies the
                // optional observer with null arguments.
                systemExit(context, exitJVM);
                if (obsAfterLogoutIMServer != null) {
                    obsAfterLogoutIMServer.update(null, null);
                }
            }
        });
    }

    /**
     * 静态方法功能：退出当前App程序。
     *
     * @param context
     * @param exitJVM true表示退出整个App，否则只关闭所有Activity
     */
    public static void systemExit(Context context, boolean exitJVM) {
        // 清理通知栏
        NotificationPromptHelper.cancalAllNotification(context);
        // exitJVM set to true hands over to AppExit; false only closes all activities and logs any
        // exception.
        if (exitJVM) {
            AppManager.getAppManager().AppExit(context);
        } else {
            try {
                AppManager.getAppManager().finishAllActivity();
            } catch (Exception e) {
                LogUtils.w(e.getMessage() + e);
            }
        }
    }

    private void changeXGToken() {
    }

    /**
     * Reads the installed version name and code into the fields; on failure the fields keep their
     * old values.
     */
    private void getCurrentVersion() {
        try {
            PackageInfo info = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0);
            curVersionName = info.versionName;
            curVersionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }

    }

    /**
     * Same lookup as getCurrentVersion but returns the code; on failure it returns the field's old
     * value, which is 0 before any successful read.
     */
    private int getCurrentVersion2() {
        try {
            PackageInfo info = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0);
            curVersionName = info.versionName;
            curVersionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        return curVersionCode;
    }

    /**
     * The update button builds the file name from the version name; for example "2.3.1" gives
     * savePath + "handportalApp_2.3.1.apk". If that file already exists it is installed without
     * downloading, otherwise the download dialog opens. The ignore button only closes the dialog.
     */
    private void showNoticeDialog() {
        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本");
        builder.setMessage(updateMsg);
        // 更新
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String apkName = "handportalApp_" + update.getVersionName() + ".apk";

                apkFilePath = savePath + apkName;
                File apkfile = new File(apkFilePath);
                if (apkfile.exists()) {
                    installApk();
                } else {
                    // 显示下载对话框
                    showDownloadDialog();
                    dialog.dismiss();
                }
            }
        });
        // 忽略更新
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
     * Inflates the progress layout, then shows the dialog before starting the download. The cancel
     * button and a back-press cancel both set interceptFlag, which stops the download loop.
     */
    private void showDownloadDialog() {
        // 构造软件下载对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("正在下载新版本");
        // 给下载对话框增加进度条
        View view = View.inflate(getApplicationContext(), R.layout.update_progress, null);
        mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
        mProgressText = (TextView) view.findViewById(R.id.update_progress_text);
        builder.setView(view);
        // 取消更新
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 设置取消状态
                interceptFlag = true;
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                // 设置取消状态
                interceptFlag = true;
            }
        });
        builder.create().show();
        // 开始下载
        downloadApk();
    }

    /**
     * Runs on downLoadThread. With storage mounted it creates savePath and sets the .apk and .tmp
     * paths; an existing .apk goes straight to installApk. Otherwise bytes go to the .tmp file,
     * which is renamed to .apk at end of stream before DOWN_OVER is posted. Example: length
     * 5242880 and count 2621440 give "2.50MB/5.00MB" and progress 50.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String apkName = "handportalApp_" + update.getVersionName() + ".apk";
				String tmpApk = "handportalApp_" + update.getVersionName() + ".tmp";
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File dir = new File(savePath);
					if (!dir.exists()) {
						dir.mkdirs();
					}

					apkFilePath = savePath + apkName;
					tmpFilePath = savePath + tmpApk;
				}

				// 没有挂载SD卡，无法下载文件
				if (apkFilePath == null || apkFilePath == "") {
					Util.ToastUtil.showToast(NewMainActivity.this, "没有SD卡");
					return;
				}
				File ApkFile = new File(apkFilePath);
				if (ApkFile.exists()) {
					installApk();
					return;
				}

				File tmpFile = new File(tmpFilePath);

				// If the directory could not be created this throws FileNotFoundException, which
				// becomes the DOWN_FILENOTFOUND message.
				FileOutputStream fos = new FileOutputStream(tmpFile);

				// A relative value such as "files/app.apk" becomes the static host, port and path
				// prefix followed by "/files/app.apk".
				if (!apkUrl.startsWith("http")) {
					apkUrl = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + "/" + apkUrl;
				}
				URLConnection conn = NoHttpCallBack.creatHttpConnect(apkUrl);
				// Both the connect and read timeouts are 6 seconds; running past either throws an
				// IOException, reported as DOWN_ERROR.
				conn.setConnectTimeout(6 * 1000);
				conn.setReadTimeout(6 * 1000);
				conn.connect();
				// 获取文件大小
				int length = conn.getContentLength();
				// 创建输入流
				InputStream is = conn.getInputStream();
				DecimalFormat df = new DecimalFormat("0.00");
				apkFileSize = df.format((float) length / 1024 / 1024) + "MB";
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					int numread = is.read(buf);
					count += numread;
					// 进度条进度
					tmpFileSize = df.format((float) count / 1024 / 1024) + "MB";
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// read returns -1 at end of stream; only then is the temporary file renamed,
					// so a partial download never takes the .apk name.
					if (numread <= 0) {
						// 下载完成

						if (tmpFile.renameTo(ApkFile)) {// 给下载后的文件重名
							// 重命名成功
							// 下载完成通知安装
							mHandler.sendEmptyMessage(DOWN_OVER);
						}
						break;
					}
					// Writes only numread bytes, since the last chunk may not fill the 1024-byte
					// buffer.
					fos.write(buf, 0, numread);
				} while (!interceptFlag);// 点击取消停止下载
				fos.close();
				is.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            } catch (FileNotFoundException e) {
                // This catch must come before IOException because FileNotFoundException is a
                // subclass of it; MalformedURLException is also an IOException and is caught first
                // for the same reason.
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

    /**
     * The field is built on the main thread together with the activity, so messages posted by the
     * download thread run here and may touch views. Returning true marks each message as handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    mProgressText.setText(tmpFileSize + "/" + apkFileSize);
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
                case DOWN_ERROR:
                    Util.ToastUtil.showToast(NewMainActivity.this, "无法完成更新，请重试或联系客服！");
                    break;
                case DOWN_NOSDCARD:
                    Util.ToastUtil.showToast(NewMainActivity.this, "无法下载安装文件，请检查SD卡是否挂载");
                    break;
                case DOWN_FILENOTFOUND:
                    Util.ToastUtil.showToast(NewMainActivity.this, "无法获取更新文件，请重试或联系客服！");
                    break;
            }
            return true;
        }
    });


    // 下载apk
    private void downloadApk() {
        // Stops a second download thread from starting while downloading is already set.
        if (downloading) {
            return;// 正在下载
        }
        // 启动新线程下载软件
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
        downloading = true;// 要下载，设置状态为正在下载
    }

    private void installApk() {

        // From API 26 the app needs permission to install packages; without it the user is sent to
        // this app's unknown-sources settings page and the method returns before installing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//判读版本是否在8.0以上
            boolean b = context.getPackageManager().canRequestPackageInstalls();
            if (!b) {
                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                Intent i = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        packageURI);
                startActivityForResult(i, 10086);
                return;
            }
        }

        String[] pers = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // The storage permissions are requested first, and the listener runs only when
        // PermissionUtil reports them granted.
        checkPermission(pers, new PermissionUtil.AsynMethodListener() {
            @Override
            public void executeMethod(Object... objects) {
                File apkfile = new File(apkFilePath);
                if (!apkfile.exists()) {
                    return;
                }
                // An APK whose signatures differ from the installed app's is deleted and reported
                // as DOWN_ERROR rather than installed.
                if (!hasSameSignature(apkfile)) {
                    apkfile.delete();
                    mHandler.sendEmptyMessage(DOWN_ERROR);
                    return;
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri apkFileUri;
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    apkFileUri = FileProvider.getUriForFile(context, getPackageName() + ".provider", apkfile);
                    i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    apkFileUri = Uri.parse("file://" + apkfile.toString());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                i.setDataAndType(apkFileUri, "application/vnd.android.package-archive");
                startActivity(i);
                // The app's own process ends right after the installer activity is started.
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }
        });
    }

    /**
     * Signatures are compared as sets, so order is ignored; an app signed with A matches an
     * archive signed with A, but not one signed with A and B. A missing or empty list on either
     * side, or any exception, gives false.
     */
    private boolean hasSameSignature(File apkfile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (ownInfo.signatures == null || ownInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(ownInfo.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionUtil so it can complete a pending checkPermission call,
        // such as the one in installApk.
        PermissionUtil.getInstance().handlePermissionsResult(this, requestCode, permissions, grantResults);
    }

    protected void checkPermission(String[] permissions, PermissionUtil.AsynMethodListener listener, Object... objects) {
        // Wraps the activity in ContextWrap and passes the listener and any extra objects to
        // PermissionUtil.
        PermissionUtil.getInstance().checkPermission(ContextWrap.of(this), permissions, listener, objects);
    }

}
