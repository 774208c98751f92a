/*
 * Builds the main tabbed screen after login and checks for, downloads and installs app updates.
 * onCreate and onNewIntent run init once a login flag is set. init registers a package-change
 * receiver, forwards a launch action, starts the version check and tab loading, and requests a
 * background token. The tab bar request fills tabList and then sends one module request per tab.
 * When every tab's module list has arrived, initView builds the fragments and initTheme styles the
 * bar. The update path runs from a notice dialog to a worker-thread download, then through
 * mHandler on the main thread, and ends in installApk.
 */
package com.brivetia.hn_heyunwei.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brivetia.hn_heyunwei.beanParser.TabBean;
import com.brivetia.hn_heyunwei.fragment.NewTabFragment;
import com.brivetia.terminal20170418.component.main.more.MoreFragment;
import com.brivetia.hn_heyunwei.newAppStore.NewAppStoreFragment;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.hn_heyunwei.util.CommonUtil;
import com.brivetia.hn_heyunwei.util.FileUtils;
import com.brivetia.hn_heyunwei.util.NoticeDialog;
import com.brivetia.hn_heyunwei.view.tablayout.CommonTabLayout;
import com.brivetia.hn_heyunwei.view.tablayout.TabEntity;
import com.brivetia.hn_heyunwei.view.tablayout.listener.CustomTabEntity;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.beans.THpCardTabbarItem;
import com.brivetia.terminal20170418.beans.Update;
import com.brivetia.terminal20170418.common.receiver.ApkReceiver;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.daily.DailyFragment;
import com.brivetia.terminal20170418.component.main.more.setting.UserChangeActivity;
import com.brivetia.terminal20170418.component.main.msg.MsgFragment;
import com.brivetia.terminal20170418.permiso.ContextWrap;
import com.brivetia.terminal20170418.permiso.PermissionUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.nokia.library.keeplive.init.ApplicationUtils;
import com.nokia.library.keeplive.init.SharedPrefUtil;

import droid.app.hp.common.PerferenceModel;
import droid.app.hp.work.R;

import caldanor.bjzx.plugins.intent.TextUtil;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HNMainActivity extends BaseActivity {
    private static final String TAG = HNMainActivity.class.getSimpleName();
    /**
     * Bound in onCreate. The fl_change container is also the id passed to setTabData in initTheme,
     * where the tab fragments are swapped in.
     */
    FrameLayout frameTab;
    CommonTabLayout mTabTl;
    /**
     * Styling data (font sizes and colours) parsed from the tabbar response in loadData. initView
     * and initTheme read it, so it must be set before initView runs.
     */
    private TabBean tabBean;
    /**
     * Tab titles indexed by tab position. initContent fills it and initView reads it when building
     * each TabEntity.
     */
    private String[] mTitles;
    /**
     * These arrays have five fixed slots, and initContent writes one slot per tab index, so they
     * hold at most five tabs. Each slot holds a full icon URL, built as the server base URL plus
     * the relative path from the tab item.
     */
    private String[] mIconUnselectIds = new String[]{"", "", "", "", ""};
    private String[] mIconSelectIds = new String[]{"", "", "", "", ""};
    /**
     * Tab items parsed from the tabbarItemSet array. Its size is the target count that
     * allModuleListMap must reach before initView runs.
     */
    private List<THpCardTabbarItem> tabList;
    /**
     * Holds the most recently parsed module list. Every getModuleData callback overwrites it, so
     * it only reflects the last response to arrive.
     */
    private List<THpCardModule> moduleList;
    /**
     * Fragments in tab order. initView replaces this list with a new one before handing it to
     * setTabData.
     */
    private ArrayList<Fragment> tabFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private List<String> tabIndicators;
    /**
     * Set to the DailyFragment of the last tab whose type is WEB, if there is one.
     */
    private DailyFragment webFragment;
    private ArrayList<List<THpCardModule>> allModuleList = new ArrayList<>();
    /**
     * Module lists keyed by the tab index as a string ("0", "1", ...). Keying by index keeps each
     * list with its tab even though the responses arrive in any order.
     */
    private Map<String, List<THpCardModule>> allModuleListMap = new HashMap<>();
    private ApkReceiver apkReceiver = null;
    /**
     * Guards init against running twice. onNewIntent can call init again for an activity that is
     * already running, and without this guard the receiver would be registered a second time.
     */
    private boolean isInited = false;

    @Override
    public boolean translucentStatusBar() {
        // 设置为true为沉浸式状态栏
        return true;
    }

    /**
     * The views are bound before the login check because init and the network callbacks later use
     * mTabTl. If the user is not logged in, checkLoginState finishes the activity and init is
     * skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        EventBus.getDefault().register(this);
        mTabTl = (CommonTabLayout) findViewById(R.id.tl_main_tab);
        frameTab = (FrameLayout) findViewById(R.id.fl_change);
        if (checkLoginState()) {
            init();
        }
    }

    /**
     * A new intent to a running instance re-checks login. Because isInited is already true, init
     * returns at once, so the new intent's action extra is not processed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (checkLoginState()) {
            init();
        }
    }

    /**
     * Reads the static Const.IS_LOGINED flag. When it is false, the activity finishes itself,
     * opens LoginByOauthActivity, and returns false so that callers skip init.
     */
    private boolean checkLoginState() {
        if (!Const.IS_LOGINED) {
            this.finish();
            startActivity(new Intent().setClass(getBaseContext(), LoginByOauthActivity.class));
            return false;
        }
        return true;
    }

    /**
     * The order matters here: the receiver is registered first, then the launch action is started,
     * then the network loads run. The flag is set last, and uninit depends on it to decide whether
     * there is anything to release.
     */
    private void init() {
        if (isInited) {
            return;
        }
        initBroadcast();
        initActionParam();
        loadData();
        getNokiaToken();
        isInited = true;
    }

    //首次运行时删除H5 www文件夹内的缓存文件
    private void initLightData() {
        // The preference key works as a run-once marker. The www folder is deleted only while the
        // flag is still false, and the flag is then stored as true, so later launches skip the
        // deletion.
        boolean isFirstInit = PreferencesUtils.getBoolean(this, "isFirstInItLightData", false);
        if (!isFirstInit) {
            DeleteFolder(BaseApplication.APP_SDCARD_DIR + "/www");
            PreferencesUtils.putBoolean(this, "isFirstInItLightData", true);
        }
    }


    //删除文件夹和文件夹里面的文件
    public boolean DeleteFolder(String sPath) {
        // Returns false when nothing exists at the path. Otherwise a regular file goes to
        // deleteFile and a directory goes to FileUtils.deleteDirectory, and the result of
        // whichever call ran is returned.
        File file = new File(sPath);
        // 判断文件是否存在
        if (!file.exists()) {
            return false;
        }
        // 判断是否是文件
        else {
            if (file.isFile()) {
                // 删除文件
                return deleteFile(sPath);
            } else {
                // 删除目录
                return FileUtils.deleteDirectory(sPath);
            }
        }
    }


    /**
     * Shows a permission-request dialog whose body is a bundled HTML page in a WebView. Either
     * button stores the isFirstInApp preference, true for agree and false for decline. Only the
     * agree button goes on to request storage permissions through Acp.
     */
    private void showQxText() {
        final View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi_yinsi_style, null);
        final Dialog dialog = new Dialog(this, R.style.LoginDialog);
        dialog.setContentView(inflate);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog's size comes from the default display. For example, a 1080×1920 display gives
        // a dialog of 864×768 pixels (80% of the width and 40% of the height).
        params.width = (int) (display.getWidth() * 0.8); //设置宽度
        params.height = (int) (display.getHeight() * 0.4); //设置高度
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText("权限申请");
        tv_title.setVisibility(View.GONE);
        WebView web = (WebView) inflate.findViewById(R.id.web);
        web.loadUrl("file:///android_asset/tip/request-permission-phone.html");

        Button tv_cancle = (Button) inflate.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //用户点击不同意
                PreferencesUtils.putBoolean(context, "isFirstInApp", false);
                dialog.dismiss();
            }
        });
        //同意
        Button tv_sure = (Button) inflate.findViewById(R.id.tv_sure);
        tv_sure.setText("去授权");
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The choice is stored before the dialog closes and before the permission request
                // begins, so it is saved even if the request is later denied.
                PreferencesUtils.putBoolean(context, "isFirstInApp", true);
                dialog.dismiss();
                Acp.getInstance(HNMainActivity.this).request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .build(),
                        new AcpListener() {
                            // Granting needs no follow-up here. Only a denial is reported, with a
                            // toast.
                            @Override
                            public void onGranted() {

                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                Util.ToastUtil.showToast(HNMainActivity.this, "尝试受权失败");

                            }
                        });
            }
        });
    }

    /**
     * Does nothing unless init ran. The flag is cleared first, and then the package receiver and
     * the EventBus registration are released.
     */
    private void uninit() {
        if (!isInited) {
            return;
        }
        isInited = false;
        if (apkReceiver != null) {
            unregisterReceiver(apkReceiver);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Reads the optional "action" extra as JSON with the fields type, activity and param. A
     * missing or empty extra does nothing. Malformed JSON is caught and only printed.
     */
    private void initActionParam() {
        String actionStr = getIntent().getStringExtra("action");
        if (TextUtils.isEmpty(actionStr)) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(actionStr);
            // A missing type defaults to "normal", so an action without a type still launches an
            // activity.
            String type = jo.optString("type", "normal");
            String param = jo.optString("param");
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(param)) {
                // The param string is split into bundle entries. For example, "a=1&b" gives a="1"
                // and b="". Only the part after the first "=" is kept, so "a=1=2" gives a="1".
                String[] keyValueList = param.split("&");
                for (String s : keyValueList) {
                    String[] kv = s.split("=");
                    bundle.putString(kv[0], kv.length > 1 ? kv[1] : "");
                }
            }
            // activity must be a full class name inside this app's own package, because the
            // ComponentName pairs it with getPackageName(). A missing activity key throws
            // JSONException, and the catch below handles it.
            if ("normal".equals(type)) {
                String activity = jo.getString("activity");
                Intent nIn = new Intent();
                nIn.setComponent(new ComponentName(getPackageName(), activity));
                nIn.putExtra("param", param);
                nIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                nIn.putExtras(bundle);
                startActivity(nIn);
            } else if ("platform".equals(type)) {
                // These two reads only check that the keys exist. A missing key throws into the
                // catch. Nothing is started for the platform type.
                jo.getString("packageName");
                jo.getString("activity");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers ApkReceiver for install, remove and replace events of any package. uninit
     * unregisters it, but only while isInited is true.
     */
    private void initBroadcast() {
        apkReceiver = new ApkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(apkReceiver, filter);
    }

    /**
     * super.onDestroy runs first, and then the receiver and the EventBus subscription are
     * released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        uninit();
    }

    /**
     * With no network, the only result is a toast: no version check and no tabs. Otherwise the
     * version check runs on a new thread while the tabbar request is sent through OkGo.
     */
    private void loadData() {
        if (CommonUtil.isNetworkAvailable(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkVersion();
                }
            }).start();
            Map<String, String> params = MyTools.getBaseNetData();
            params.put("packageId", getApplication().getPackageName());
            // The base URL is built from the ip and port stored in preferences plus
            // UrlConfig2017.workplace. getModuleData, initContent, checkVersion and getNokiaToken
            // build it the same way.
            String url = "http://" + PreferencesUtils.getString(this, "ip") + ":" + PreferencesUtils.getString(this, "port") + UrlConfig2017.workplace;
            PostRequest<String> statusQuery = OkGo.<String>post(url + "/rest/client/app/card/tabbarAndModule").params(params);
            statusQuery.execute(new StringCallback() {
                        @Override

                        public void onSuccess(Response<String> response) {
                            try {
                                // The expected body is {success, data:{..., tabbarItemSet:[...]}}.
                                // If success is false, the method returns without drawing any
                                // tabs. Any parse error is caught and printed, and the screen
                                // stays empty.
                                JSONObject jobj = new JSONObject(response.body());
                                boolean success = jobj.getBoolean("success");
                                if (!success) {
                                    return;
                                }
                                Object jArray = jobj.get("data");
                                String arrayStringBody = jArray.toString();
                                JSONObject jobjList = new JSONObject(arrayStringBody);
                                // The styling is parsed from the same data object before the tab
                                // items, so tabBean is already set when initView later calls
                                // initTheme.
                                tabBean = new TabBean().gsonTurnBean(jobjList);
                                String listData = jobjList.get("tabbarItemSet").toString();
                                Gson gson = new Gson();
                                tabList = gson.fromJson(listData, new TypeToken<List<THpCardTabbarItem>>() {
                                }.getType());
                                // Gson returns null for an empty payload, so initContent runs only
                                // when the tab items parsed.
                                if (tabList != null) {
                                    initContent();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // onStart shows the loading indicator and onFinish hides it. OkGo calls
                        // onFinish after both success and error, so the indicator always clears.
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            dismissLoading();}

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            Log.e(TAG, "接口调用失败" );
                        }

                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            super.onStart(request);
                            showLoading();
                        }
                    }
            );
        } else {
            CommonUtil.showToastShort("请检查您的网络");
        }
    }

    /**
     * Fills the titles and icon URLs for each tab and fires one module request per tab. Each
     * module request finishes on its own, and the last one to complete calls initView.
     */
    private void initContent() {
        // The array has one slot more than the number of tabs. For example, 4 tabs give a length
        // of 5, and indexes 0 to 3 are filled.
        mTitles = new String[tabList.size() + 1];
        String url = "http://" + PreferencesUtils.getString(this, "ip") + ":" + PreferencesUtils.getString(this, "port") + UrlConfig2017.workplace;
        for (int i = 0; i < tabList.size(); i++) {
            mTitles[i] = tabList.get(i).getTitle();
            mIconSelectIds[i] = url + tabList.get(i).getSelIcon();
            mIconUnselectIds[i] = url + tabList.get(i).getIcon();
            // The tab index is passed along so that the response can be stored under that index,
            // whatever order the responses return in.
            getModuleData(tabList.get(i).getId(), i);
        }
    }

    /**
     * Fetches the card modules for one tab item and stores them under the tab's index. After each
     * store it compares the map size with the tab count, and it calls initView once they match.
     */
    private void getModuleData(final String moudleId, final int num) {
        if (CommonUtil.isNetworkAvailable(this)) {
            Map<String, String> params = MyTools.getBaseNetData();
            // The role sent to the server is the fixed value "admin". It does not come from the
            // user.
            params.put("roleId", "admin");
            params.put("moduleItemId", moudleId);
            params.put("packageId", getApplication().getPackageName());
            String url = "http://" + PreferencesUtils.getString(this, "ip") + ":" + PreferencesUtils.getString(this, "port") + UrlConfig2017.workplace;
            // The tab index is also used as the OkGo request tag.
            PostRequest<String> statusQuery = OkGo.<String>post(url + "/rest/client/app/card/module").tag(num).params(params);
            statusQuery.execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.d(TAG, response.body());
                            try {
                                JSONObject jobj = new JSONObject(response.body());
                                boolean success = jobj.getBoolean("success");
                                if (!success) {
                                    return;
                                }
                                String arrayStringBody = jobj.get("data").toString();
                                Gson gson = new Gson();
                                moduleList = gson.fromJson(arrayStringBody, new TypeToken<List<THpCardModule>>() {
                                }.getType());
                                if (moduleList != null) {
                                    // Stored even when the list is empty, so an empty tab still
                                    // counts toward the completion check below.
                                    allModuleListMap.put(String.valueOf(num), moduleList);
                                    // These static setters on THpCardModule keep only the last
                                    // non-empty response to arrive, together with its id and
                                    // index.
                                    if (moduleList.size() > 0) {
                                        THpCardModule.setMoudleId(moudleId);
                                        THpCardModule.setMoudleNum(num);
                                        THpCardModule.setModuleList(moduleList);
                                    }
                                    // For example, with 4 tabs, initView runs when the fourth
                                    // distinct index is stored. If any tab's request fails or
                                    // returns success false, the map never reaches 4 and initView
                                    // is not called.
                                    if (allModuleListMap.size() == tabList.size()) {
                                        initView();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            Log.e(TAG, "接口调用失败" );
                        }

                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            super.onStart(request);
                        }
                    }
            );
        } else {
            CommonUtil.showToastShort("请检查您的网络");
        }
    }

    /**
     * Builds one fragment per tab from its type and classId, shows a role prompt if needed, and
     * then applies the theme. initTheme runs after the prompt check whether or not the user-info
     * JSON parsed.
     */
    private void initView() {
        tabIndicators = new ArrayList<String>();
        tabFragments = new ArrayList<Fragment>();
        for (int i = 0; i < tabList.size(); i++) {
            // WEB tabs get a DailyFragment keyed by classId. CLASS tabs pick a fragment by classId
            // name. A tab that matches no rule adds no fragment but still adds its title and
            // TabEntity below.
            if ("WEB".equals(tabList.get(i).getType())) {
                webFragment = new DailyFragment(tabList.get(i).getClassId());
                tabFragments.add(webFragment);
            } else if ("CLASS".equals(tabList.get(i).getType())) {
                if ("AppFragment".equals(tabList.get(i).getClassId())) {
                    tabFragments.add(NewAppStoreFragment.newInstance(0));
                } else if ("MyFragment".equals(tabList.get(i).getClassId())) {
                    tabFragments.add(new MoreFragment());
                } else if ("TabFragment".equals(tabList.get(i).getClassId())) {
                    // TabFragment tabs receive the module list stored under their own index by
                    // getModuleData.
                    NewTabFragment tb = NewTabFragment.newInstance(allModuleListMap.get(String.valueOf(i)));

                    tabFragments.add(tb);
                } else if ("msgFragment".equals(tabList.get(i).getClassId())) {
                    tabFragments.add(new MsgFragment(0));
                }
            }
            tabIndicators.add(tabList.get(i).getTitle());
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }


        // An empty or malformed userInfo string makes JSONObject throw. The catch swallows the
        // exception, so no role prompt appears and the theme is still applied.
        String userinfo = PerferenceModel.getPM(getApplicationContext()).getValue("userInfo", "");
        try {
            JSONObject jsonObject = new JSONObject(userinfo);
            String newRole = jsonObject.optString("newRole");
            jsonObject.optString("eomsPost");

            // optString returns "" when newRole is absent. In that case the user is asked to apply
            // for a role, and "申请" opens UserChangeActivity.
            if (newRole.equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HNMainActivity.this);
                builder.setTitle("温馨提示");
                builder.setMessage("您还未申请角色，是否立即申请？");
                builder.setPositiveButton("申请", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goToRole();
                    }
                });
                builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initTheme(tabBean.getSelFontColor());    //更换tabbar

    }

    private void goToRole() {
        //用户角色判断
        Intent intent = new Intent(HNMainActivity.this, UserChangeActivity.class);
        startActivity(intent);
    }

    // 初始化tabBar显示样式
    private void initTheme(String color) {
        // Color.parseColor needs strings such as "#RRGGBB" and throws IllegalArgumentException
        // otherwise. parseInt throws on a font size that is not a number. Either exception would
        // escape initView. setTabData is called last, after all styling is set.
        mTabTl.setTextsize(Integer.parseInt(tabBean.getNormalFontSize()));
        mTabTl.setTextSelectColor(Color.parseColor(color));
        mTabTl.setTextUnselectColor(Color.parseColor(tabBean.getFontColor()));
        mTabTl.setBackgroundColor(Color.parseColor(tabBean.getTabbarBgcolor()));
        mTabTl.setTabData(mTabEntities, this, R.id.fl_change, tabFragments);
    }


    /**
     * Fills curVersionName and curVersionCode from the installed package. On NameNotFoundException
     * both keep their defaults, "" and 0.
     */
    private void getCurrentVersion() {
        PackageInfo pinfo = null;
        try {
            pinfo = this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0);
            curVersionName = pinfo.versionName;
            curVersionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
    }

    private int curVersionCode;
    private String curVersionName = "";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String action) {
    }

    /**
     * Message codes that the download thread posts to mHandler to report progress, completion and
     * failure.
     */
    private static final int DOWN_ERROR = -2;
    private static final int DOWN_FILENOTFOUND = -1;
    private static final int DOWN_NOSDCARD = 0;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    /**
     * The version-check result. It must be set before either update dialog or the download uses
     * getVersionName.
     */
    private Update update;
    private Thread downLoadThread;
    /**
     * Set when the download thread starts, so later calls to downloadApk do not start a second
     * thread.
     */
    boolean downloading;
    private long mExitTime;

    /**
     * Same as showNoticeDialog except that there is no ignore button and the dialog cannot be
     * cancelled, so the user can only choose to update.
     */
    private void showForceUpdateNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本");
        builder.setMessage(updateMsg);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The APK name is derived from the server's version name. For example, version
                // name 2.1 gives handportalApp_2.1.apk under savePath.
                String apkName = "handportalApp_" + update.getVersionName()
                        + ".apk";
                apkFilePath = savePath + apkName;
                File ApkFile = new File(apkFilePath);
                // A file from an earlier finished download is installed directly. Otherwise the
                // storage permissions are requested first, and the listener opens the download
                // dialog.
                if (ApkFile.exists()) {
                    installApk();
                } else {
                    String[] pers = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    checkPermission(
                            pers,
                            new PermissionUtil.AsynMethodListener() {
                                @Override
                                public void executeMethod(Object... objects) {
                                    showDownloadDialog();
                                }
                            }
                    );

                    dialog.dismiss();
                }
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Formatted sizes in MB, written by the download thread and shown by mHandler on DOWN_UPDATE.
     */
    private String apkFileSize;
    private String tmpFileSize;
    /**
     * The download percentage, 0 to 100, computed by the download thread and applied to mProgress
     * on the main thread.
     */
    private int progress;
    /**
     * Set by the download dialog's cancel paths. The download loop checks it after each chunk and
     * stops.
     */
    boolean interceptFlag;

    /**
     * On Android 8 (API 26) and later, if the app may not install packages, this opens the
     * unknown-sources settings screen for this package and returns before any install intent is
     * built. Otherwise it checks storage permissions and then launches the system installer.
     */
    private void installApk() {

        if (Build.VERSION.SDK_INT >= 26) {
            boolean b = context.getPackageManager().canRequestPackageInstalls();
            if (!b) {
                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent, 10086);
                return;
            }
        }

        String[] pers = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        checkPermission(
                pers,
                new PermissionUtil.AsynMethodListener() {
                    @Override
                    public void executeMethod(Object... objects) {
                        File apkfile = new File(apkFilePath);
                        if (!apkfile.exists()) {
                            return;
                        }
                        String cmd = "chmod 777 " + apkfile.toString();
                        try {
                            Runtime.getRuntime().exec(cmd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(context,
                                    context.getPackageName() + ".provider", apkfile);
                            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 给目标应用一个临时授权
                        } else {
                            uri = Uri.parse("file://" + apkfile.toString());
                        }
                        i.setDataAndType(uri, "application/vnd.android.package-archive");

                        // The app's own process is killed right after the installer is launched,
                        // so nothing after startActivity in this process can be relied on.
                        startActivity(i);
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                    }
                }
        );

    }

    ProgressBar mProgress;
    private String updateMsg = "";
    private String apkUrl = "";
    /**
     * Downloads are stored under the external storage root in portal/Update/. The .tmp and .apk
     * files live side by side here.
     */
    private String savePath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/portal/Update/";
    private String apkFilePath = "";
    private String tmpFilePath = "";
    TextView mProgressText;


    /**
     * Shows the progress view and starts the download at once. Both the cancel button and the
     * back-key cancel set interceptFlag and finish the activity.
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("正在下载新版本");

        View v = View.inflate(getApplicationContext(),
                R.layout.update_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                interceptFlag = true;
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                interceptFlag = true;
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Starting the download after show() means mProgress and mProgressText are already bound
        // when the first DOWN_UPDATE message is handled.
        downloadApk();
    }

    /**
     * Starts the download runnable on a new thread, at most once for the life of this activity.
     */
    private void downloadApk() {
        if (downloading) {
            return;
        }
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
        downloading = true;
    }

    /**
     * Downloads into a .tmp file and renames it to .apk only when the stream ends. A partial
     * download therefore never matches the exists() check that leads straight to installation.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String apkName = "handportalApp_" + update.getVersionName()
                        + ".apk";
                String tmpApk = "handportalApp_" + update.getVersionName()
                        + ".tmp";
                // The paths are set only when external storage is mounted. Otherwise apkFilePath
                // keeps whatever value a notice dialog set before.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    apkFilePath = savePath + apkName;
                    tmpFilePath = savePath + tmpApk;
                }

                if (apkFilePath == null || apkFilePath == "") {
                    Util.ToastUtil.showToast(HNMainActivity.this, "没有SD卡");
                    return;
                }

                File ApkFile = new File(apkFilePath);

                // If the final .apk is already present, no network request is made.
                if (ApkFile.exists()) {
                    installApk();
                    return;
                }

                File tmpFile = new File(tmpFilePath);
                // FileOutputStream truncates any older .tmp file. It throws FileNotFoundException
                // if the folder cannot be written to, and that exception is reported as
                // DOWN_FILENOTFOUND.
                FileOutputStream fos = new FileOutputStream(tmpFile);
                if (!apkUrl.startsWith("http")) {
                    apkUrl = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + "/" + apkUrl;
                }
                URLConnection conn = NoHttpCallBack.creatHttpConnect(apkUrl);
                // The connect and read timeouts are 6000 ms each. A stalled read throws an
                // IOException, which is reported as DOWN_ERROR.
                conn.setConnectTimeout(6000);
                conn.setReadTimeout(6000);
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                DecimalFormat df = new DecimalFormat("0.00");
                // For example, a Content-Length of 2097152 bytes gives "2.00MB". When count
                // reaches 1048576, tmpFileSize is "1.00MB" and progress is 50.
                apkFileSize = df.format((float) length / 1024 / 1024) + "MB";

                int count = 0;
                byte buf[] = new byte[1024];

                // Reads 1 KB at a time and posts a progress update for each read. The loop ends
                // either at end of stream or when interceptFlag becomes true after a chunk has
                // been written.
                do {
                    int numread = is.read(buf);
                    count += numread;
                    tmpFileSize = df.format((float) count / 1024 / 1024) + "MB";

                    progress = (int) (((float) count / length) * 100);
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // A read of zero or fewer bytes means the stream ended. Only a successful
                    // rename posts DOWN_OVER. If the rename fails, the loop exits with no message.
                    if (numread <= 0) {
                        if (tmpFile.renameTo(ApkFile)) {
                            // 下载完成通知安装
                            mHandler.sendEmptyMessage(DOWN_OVER);
                        }
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);// 点击取消就停止下载.
                // The streams are closed only on the normal exit path. When an exception is
                // thrown, the catch blocks below report it without closing them.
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

    /**
     * This handler is created with the activity on the main thread, so messages posted from the
     * download thread run there and can safely update views and show toasts.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_OVER:
                    installApk();
                    break;
                case DOWN_NOSDCARD:
                    Util.ToastUtil.showToast(HNMainActivity.this, "无法下载安装文件，请检查SD卡是否挂载");
                    break;
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    mProgressText.setText(tmpFileSize + "/" + apkFileSize);
                    break;
                case DOWN_ERROR:
                    Util.ToastUtil.showToast(HNMainActivity.this, "无法完成更新，请重试或联系客服！");
                    break;
                case DOWN_FILENOTFOUND:
                    Util.ToastUtil.showToast(HNMainActivity.this, "无法获取更新文件，请重试或联系客服！");
                    break;

                // Codes 14 and 15 only switch loginLockState on and off.
                case 14: // 加载页面
                    loginLockState = true;
                    break;
                case 15:
                    loginLockState = false;
                    break;
            }
            return true;
        }
    });


    /**
     * Runs on the worker thread started in loadData. It fetches the version info, parses it into
     * update, and offers an update only when the installed versionCode is lower than the server's.
     * Parse failures and request failures are ignored without any message.
     */
    private void checkVersion() {
        String url = "http://" + PreferencesUtils.getString(this, "ip") + ":" + PreferencesUtils.getString(this, "port") + UrlConfig2017.workplace;
        NoHttpCallBack noHttpCallBack = NoHttpCallBack.getInstance();
        noHttpCallBack.requestGet(HNMainActivity.this, 0, null, null, url + "/rest/client/versioncheck?code", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                try {
                    Log.e("检查更新-------", new JSONObject(response).toString());
                    update = Update.parse(response);
                    getCurrentVersion();
                    if (update != null) {
                        // For example, an installed code of 12 and a server code of 13 lead to an
                        // offer. Codes 13 and 13 lead to nothing.
                        if (curVersionCode < update.getVersionCode()) {
                            // A GRAY release is offered only when its match value equals the
                            // cached userArea, ignoring case. Other release types are offered to
                            // everyone.
                            if ("GRAY".equalsIgnoreCase(update.getVersion_type())) {
                                String matchValue = update.getMatch_value();
                                String userArea = PreferencesUtils.getString(HNMainActivity.this, "userArea", "");
                                if (matchValue.equalsIgnoreCase(userArea)) {
                                    apkUrl = update.getDownloadUrl();
                                    updateMsg = update.getUpdateLog();
                                    // An isforsupdate value of "1" selects the dialog that cannot
                                    // be dismissed. Any other value selects the dialog that can be
                                    // ignored.
                                    if (update.getIsforsupdate().equals("1")) {
                                        showForceUpdateNoticeDialog();
                                    } else {
                                        showNoticeDialog();
                                    }
                                }
                            } else {
                                apkUrl = update.getDownloadUrl();
                                updateMsg = update.getUpdateLog();
                                if (update.getIsforsupdate().equals("1")) {
                                    showForceUpdateNoticeDialog();
                                } else {
                                    showNoticeDialog();
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailed(int what, com.caldanor.component.nohttp.rest.Response<String> response) {
            }
        }, false, false);
    }

    /**
     * Update prompt with an ignore button. Choosing update installs an existing APK or, once the
     * storage permissions are handled, starts the download dialog.
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本");
        builder.setMessage(updateMsg);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String apkName = "handportalApp_" + update.getVersionName()
                        + ".apk";
                apkFilePath = savePath + apkName;
                File ApkFile = new File(apkFilePath);
                if (ApkFile.exists()) {
                    installApk();
                } else {
                    String[] pers = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    checkPermission(
                            pers,
                            new PermissionUtil.AsynMethodListener() {
                                @Override
                                public void executeMethod(Object... objects) {
                                    showDownloadDialog();
                                }
                            }
                    );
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
        builder.create().show();
    }


    /**
     * Wraps this activity in ContextWrap and passes the permissions, the listener and the extra
     * arguments to PermissionUtil, which decides when executeMethod runs.
     */
    protected void checkPermission(String[] permissions, PermissionUtil.AsynMethodListener listener, Object... objects) {
        PermissionUtil.getInstance().checkPermission(ContextWrap.of(this), permissions, listener, objects);
    }

    /**
     * Only the first back-key event (repeat count 0) opens the exit dialog, and that event is
     * consumed. Repeats from a held key and all other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming the dialog finishes the activity and ends the whole process with System.exit(0).
     * Cancelling does nothing.
     */
    public void exit() {
        NoticeDialog.getInstance().showUsualNoticeDialog(
                this,
                "提醒",
                "退出后需要重新登录哦",
                "退出",
                "取消",
                true,
                () -> {
                    finish();
                    System.exit(0);
                },
                null
        );
    }

    /**
     * Changed only by mHandler messages 14 and 15.
     */
    private boolean loginLockState = false;

    /**
     * Posts the cached area name and login token to the becomesilent endpoint. A reply that
     * contains both iphone and token stores the token, passes it to ApplicationUtils.updateToken,
     * and saves isWorking as true. Any other reply is only logged.
     */
    private void getNokiaToken() {
        Gson gson = ((BaseApplication) getApplicationContext()).getGson();
        String areaJson = PreferencesUtils.getString(this, "areaBeanCacheKey", "");
        AreaBean mAreaBean = null;
        try {
            // An empty cache string makes Gson return null, and malformed JSON is caught. In both
            // cases the area field is left out of the request.
            mAreaBean = gson.fromJson(areaJson, AreaBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        if (mAreaBean != null) {
            map.put("area", mAreaBean.NAME);
        }
        // The token is always sent, as "" if nothing is cached, even when no area is known.
        map.put("token", PreferencesUtils.getString(this, "tokenCacheKey", ""));
        String url = "http://" + PreferencesUtils.getString(this, "ip") + ":" + PreferencesUtils.getString(this, "port") + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(this, 0, null,
                map,
                url + "/rest/client/app/becomesilent",
                new NoHttpListener<String>() {

                    @Override
                    public void onSucceed(int what, String response) {
                        LogUtils.d("请求静默token");
                        try {

                            JSONObject jobj = new JSONObject(response);
                            String iphone = jobj.getString("iphone");
                            String token = jobj.getString("token");
                            // Both values must pass TextUtil.isNotNull. A reply that is missing
                            // either key throws JSONException, and that is logged the same way as
                            // a failure.
                            if (TextUtil.isNotNull(iphone) && TextUtil.isNotNull(token)) {
                                PreferencesUtils.putString(context,
                                        "wytokenCacheKey", token);
                                ApplicationUtils.updateToken(BaseApplication.getInstance(), iphone, token);
                                SharedPrefUtil.getInstance().save("isWorking", true);
                            } else {
                                LogUtils.d("请求静默token失败" + response);
                            }
                        } catch (JSONException e) {
                            LogUtils.d("请求静默token失败" + response);
                        }
                    }

                    @Override
                    public void onFailed(int what, com.caldanor.component.nohttp.rest.Response<String> response) {
                        LogUtils.d("请求静默token失败" + response);
                    }
                }, false, false);

    }

}
