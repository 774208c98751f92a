/*
 * Shows one home-page card module's apps in a grid, fetched from the workplace server, and
 * launches, updates or removes them when they are tapped. The card module, given to the
 * constructor or as the "tHpCardModule" argument, supplies the column count, styling and name.
 * onCreate registers a receiver for the "jb" and "ap" actions and calls loadDataFromNet, which
 * posts to userApp/list2, replaces mMyAppList and refreshes GridAdapter. A tap reports usage, then
 * acts by TYPE (NATIVE, WEB or LIGHT); a long press offers removal, which reloads the list.
 * Version records cached under the "QYY" preference decide the update markers and prompts, and
 * onAttach stores the context in the static context field that the dialogs use.
 */
package com.brivetia.terminal20170418.component.main.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import solnodex.Badge;
import solnodex.QBadgeView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.apps.QAppBean;
import com.caldanor.zsyw.apps.QAppList;
import com.caldanor.zsyw.apps.UserInfo;
import com.caldanor.zsyw.apps.WebActivity;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.hn_heyunwei.util.AreaEnum;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.common.myViews.MyGridView;
import com.brivetia.terminal20170418.common.platformweb.PlatformWebActivity;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.download.ApkDownloader;
import com.brivetia.terminal20170418.component.main.MainActivity;
import com.brivetia.terminal20170418.component.main.home.myapp.activity.AllAppActivity;

import droid.app.hp.work.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HNGridFragment extends BaseFragment {
    View fragmentView;
    MyGridView mGridView;
    GridAdapter mGridAdapter;
    /**
     * A single badge instance, created in onCreateView, that setTabBadge binds to every grid
     * cell's linearLayout.
     */
    QBadgeView badgeView;
    private LinearLayout linearLayout1, linearLayout2;
    /**
     * columns is passed to Integer.parseInt in onCreateView, so it must be a numeric string such
     * as "4".
     */
    private String url, columns;
    /**
     * Compared with "工具类" in loadDataFromNet to choose the business type.
     */
    private String name;
    private THpCardModule mHpCardModule;
    final String tag = "我的应用";
    int fragIndex = -1;
    /**
     * The list the adapter draws and the click listeners index by position, so grid positions
     * always match its indices; setMyAppList replaces it.
     */
    List<AppBean> mMyAppList = new ArrayList<AppBean>();
    List<String> mMyAppList2 = new ArrayList<String>();
    /**
     * Light-app version records parsed from the "QYY" preference; a record matches an app by name
     * (STARTINFO) and appid and is compared by version.
     */
    List<QAppBean> list = new ArrayList<QAppBean>();

    /**
     * "jb" only redraws the grid, which makes setTabBadge re-read MainActivity.G2 + G4; "ap"
     * fetches the app list again from the server.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("jb")) {
                mGridAdapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("ap")) {
                loadDataFromNet();
            }


        }
    };

    /**
     * Never reassigned in this class, so setTabBadge always takes its binding branch.
     */
    private boolean flag = true;
    /**
     * Buffer filled by loadDataFromNet and then passed to setMyAppList, so after a load it is the
     * same object as mMyAppList and clearing it also empties the shown grid until the next notify.
     */
    List<AppBean> mAppBeanList = new ArrayList<AppBean>();

    /**
     * Leaves the module fields null, so onCreate must find the "tHpCardModule" argument or
     * Integer.parseInt(columns) in onCreateView throws.
     */
    public HNGridFragment() {
    }

    /**
     * Registers on the hosting activity, so it needs the fragment to be attached; onDetach
     * unregisters the same receiver instance.
     */
    public void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jb");
        intentFilter.addAction("ap");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    public HNGridFragment(THpCardModule hpCardModule) {
        mHpCardModule = hpCardModule;
        url = hpCardModule.getServiceUrl();
        columns = hpCardModule.getGrid_1_columns();
        name = hpCardModule.getModuleCn();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take priority over whatever the constructor copied.
        if (getArguments() != null) {
            mHpCardModule = (THpCardModule) getArguments().getSerializable("tHpCardModule");
            url = mHpCardModule.getServiceUrl();
            columns = mHpCardModule.getGrid_1_columns();
            name = mHpCardModule.getModuleCn();
        }
        // The receiver and the first fetch start before any view exists; the fetch callback calls
        // mGridAdapter.notifyDataSetChanged, so it relies on onCreateView having made the adapter
        // before the response arrives.
        initBroadcast();
        loadDataFromNet();
    }


    @Override
    public void onDetach() {
        // Runs before super.onDetach, while getActivity still returns the activity that did the
        // registering.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.zsl_fragment_myapp, container, false);
        badgeView = new QBadgeView(getActivity());

        mGridView = (MyGridView) fragmentView.findViewById(R.id.zslGrid);
        // For example, a columns value of "4" gives four columns; a non-numeric value throws
        // NumberFormatException.
        mGridView.setNumColumns(Integer.parseInt(columns));
        // The adapter reads mMyAppList each time it draws, so the grid stays empty until
        // loadDataFromNet delivers data.
        mGridAdapter = new GridAdapter(mHpCardModule);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new GridOnItemClickListener());
        mGridView.setOnItemLongClickListener(new GridOnItemLongClickListener());


        try {
            // The cached JSON is parsed into QAppList and its entries are appended to list; any
            // parsing failure is swallowed and leaves list unchanged.
            if (PreferencesUtils.getString(context, "QYY") != null) {

                Gson gson = new Gson();
                QAppList qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"),
                        QAppList.class);
                list.addAll(qAppList.getList());
            }
        } catch (Exception e) {

        }


        return fragmentView;
    }


    class GridOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
            // The adapter's count is mMyAppList.size(), so the clicked position always indexes
            // this list.
            final AppBean appbean = mMyAppList.get(position);
            // The isMore entry is the synthetic new AppBean(true) that loadDataFromNet appends
            // last; it opens the full app list instead of an app.
            if (appbean.isMore) {
                Intent intent = new Intent(getActivity(), AllAppActivity.class);
                context.startActivity(intent);
            } else {


                final Gson gson = ((BaseApplication) getActivity().getApplicationContext())
                        .getGson();
                String areaJson = PreferencesUtils.getString(getContext(),
                        "areaBeanCacheKey", "");
                AreaBean mAreaBean = null;
                // Malformed cached JSON leaves mAreaBean null, and then no "area" parameter is
                // sent.
                try {
                    mAreaBean = gson.fromJson(areaJson, AreaBean.class);

                } catch (JsonSyntaxException e) {

                    e.printStackTrace();
                }
                TelephonyManager tm = (TelephonyManager) context.
                        getSystemService(Context.TELEPHONY_SERVICE);
                String deviceid = "";
                // getDeviceId throws SecurityException without phone-state permission; terminalId
                // is then sent as an empty string.
                try {
                    deviceid = tm.getDeviceId();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                Map paramters = new HashMap();
                if (mAreaBean != null) {
                    paramters.put("area", mAreaBean.NAME);
                }
                paramters.put("token", PreferencesUtils.getString(getContext(),
                        "tokenCacheKey", ""));
                paramters.put("appVersion", appbean.getVERSION());
                paramters.put("appType", appbean.getTYPE());
                paramters.put("appId", appbean.getAPP_ID().toString());
                paramters.put("appEN", appbean.getNAME_EL());
                paramters.put("publicstate", appbean.getPUBLICSTATE());
                paramters.put("terminalId", deviceid);
                Log.e("paramters", paramters.toString());
                // The base address is built from the "ip" and "port" preferences plus the
                // workplace path.
                String url = "http://" + PreferencesUtils.getString(
                        context, "ip")
                        + ":" + PreferencesUtils.getString(context, "port") +
                        UrlConfig2017.workplace;
                // The usage report runs without waiting, and both callbacks are empty, so the
                // launch steps below go ahead whatever the server answers.
                NoHttpCallBack.getInstance().requestStringPost(context, 0,
                        null, paramters, url + "/rest/client/app/use", new NoHttpListener<String>() {
                            @Override
                            public void onSucceed(int what, String response) {

                            }

                            @Override
                            public void onFailed(int what, Response<String> response) {

                            }
                        }, false, false);

                // For native apps the installed versionCode is compared as text with VERSION_CODE:
                // if they are equal the app starts, if they differ an update dialog appears, and
                // if the app is not installed its APK is downloaded as NAME + ".apk".
                if ("NATIVE".equals(appbean.TYPE)) {
                    boolean isInstall = MyTools.isAppInstalled(context, appbean.STARTINFO);
                    if (isInstall) {
                        PackageManager manager = context.getPackageManager();
                        PackageInfo info = null;
                        try {
                            info = manager.getPackageInfo(appbean.STARTINFO, 0);
                            int versionCode = info.versionCode;
                            // For example, installed versionCode 12 and VERSION_CODE "13" do not
                            // match, so the user gets the forced or the optional update dialog.
                            if (("" + versionCode).equals(appbean.VERSION_CODE)) {

                                MyTools.startPlatformApp(context, appbean.STARTINFO, appbean.ACTIVITY, "");
                            } else {
                                // FORCE_UPDATE of 1 offers only an update; any other value also
                                // offers to start the installed version.
                                if (appbean.FORCE_UPDATE == 1) {
                                    showForceupdateNativeDialog(appbean);
                                } else {
                                    showStartOrUpdateDialog(appbean);
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                    } else {
                        new ApkDownloader(context).doDownload(appbean.DOWNLOADURL,
                                appbean.NAME + ".apk", appbean, null);
                    }
                } else if ("WEB".equals(appbean.TYPE)) {
                    PlatformWebActivity.start(context, appbean.STARTINFO);
                } else if ("LIGHT".equals(appbean.TYPE)) {

                    boolean flg = true;
                    File file = new File(BaseApplication.APP_SDCARD_DIR + "/www/light/"
                            + appbean.STARTINFO);
                    if (file.exists()) {
                        // Looks for a cached record with the same name and appid whose version is
                        // lower than VERSION_CODE; for example, cached version 3 with VERSION_CODE
                        // "4" shows an update dialog and skips the launch.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getName().equals(appbean.STARTINFO)
                                    && Integer.parseInt(appbean.VERSION_CODE) > list.get(i)
                                    .getVersion()
                                    && list.get(i).getAppid() == (appbean.APP_ID)) {
                                flg = false;

                                if (appbean.FORCE_UPDATE == 1) {
                                    showForceupdateDialog(appbean, appbean.DOWNLOADURL, mMyAppList);
                                } else {
                                    showStartOrUpdateDialog(appbean, appbean.DOWNLOADURL, mMyAppList);
                                }
                                // Stopping at the first match keeps flg false; a later non-match
                                // would otherwise set it back to true and the app would also
                                // launch.
                                break;
                            } else {
                                flg = true;
                            }
                        }
                        // flg stays true when the list is empty or no record needs an update, so
                        // the local page opens straight away.
                        if (flg) {
                            Intent intent = new Intent(context,
                                    com.brivetia.terminal20170418.component.main.main.WebActivity
                                            .class);
                            Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
                            UserInfo userInfo = gsons.fromJson(PreferencesUtils.getString(context,
                                    "userInfoCacheKey"), UserInfo.class);
                            // ACTIVITY is split at "?": "index.html?x=1" gives the page
                            // "index.html", and "x=1" becomes the user info's extra data.
                            String[] data = appbean.ACTIVITY.split("\\?");
                            userInfo.setExtraData(data.length > 1 ? data[1] : "");
                            String user = gsons.toJson(userInfo);
                            // The user info JSON is appended to the file URL as the userInfo query
                            // value, and is also passed on its own as "name1", with the page path
                            // as "name2".
                            String url1 = "file://" + BaseApplication.APP_SDCARD_DIR + "/www/light/" + data[0] + "?userInfo=" + user;
                            intent.putExtra("url", url1);
                            intent.putExtra("name1", user);
                            intent.putExtra("name2", data[0]);
                            context.startActivity(intent);
                        }
                    } else {
                        new ApkDownloader(context, appbean).doDownload(appbean.DOWNLOADURL,
                                appbean.APP_ID + ".zip", appbean, null);
                    }
                }
            }
        }
    }

    /**
     * 强制更新的应用
     *
     * @param appbean
     */
    public void showForceupdateNativeDialog(final AppBean appbean) {
        // Gives only an update button with no launch choice, so a native app below the forced
        // version cannot be started from here.
        new AlertDialog.Builder(context)
                .setMessage("检测到有更新，是否现在更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ApkDownloader(context).doDownload(appbean.DOWNLOADURL,
                                appbean.NAME + ".apk", appbean, null);

                    }
                })
                .create().show();

    }

    /**
     * 强制更新的轻应用
     *
     * @param appbean
     */
    public void showForceupdateDialog(final AppBean appbean, final String url, final List<AppBean>
            mAppBeanList) {
        // Offers only an update; the light bundle is downloaded as APP_ID + ".zip", and the list
        // passed by the caller (mMyAppList) goes to the downloader.
        new AlertDialog.Builder(context)
                .setMessage("检测到有更新，是否现在更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ApkDownloader(context, appbean).doDownload(appbean.DOWNLOADURL,
                                appbean.APP_ID + ".zip", appbean, mAppBeanList);


                    }
                })
                .create().show();

    }

    /**
     * 是否立即更新
     *
     * @param appbean
     */
    private void showStartOrUpdateDialog(final AppBean appbean) {
        // For native apps: "更新" downloads the APK as APP_ID + ".apk", and "暂不更新" starts the
        // installed version anyway.
        new AlertDialog.Builder(context)
                .setMessage("检测到有更新，是否现在更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ApkDownloader(context).doDownload(appbean.DOWNLOADURL,
                                appbean.APP_ID + ".apk", appbean, null);

                    }
                })
                .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyTools.startPlatformApp(getActivity(), appbean.STARTINFO,
                                appbean.ACTIVITY, "");
                    }
                })
                .create().show();

    }

    /**
     * 是否启动或立即更新
     *
     * @param appbean
     * @param url
     * @param mAppBeanList
     */
    public static void showStartOrUpdateDialog(final AppBean appbean, final String url, final List<AppBean>
            mAppBeanList) {
        // Being static, it reaches the context only through the static context field, which
        // onAttach sets, so it must be called after the fragment has been attached.
        new AlertDialog.Builder(context)
                .setMessage("检测到有更新，是否现在更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ApkDownloader(context, appbean).doDownload(appbean.DOWNLOADURL,
                                appbean.APP_ID + ".zip", appbean, mAppBeanList);


                    }
                })
                .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining starts the current light bundle; when AreaEnum.getName(3) is
                        // "湖南" the caldanor WebActivity gets only name1 and name2, and otherwise
                        // the local WebActivity also gets a file URL under www/light/STARTINFO/.
                        if ("LIGHT".equals(appbean.TYPE)) {
                            if ("湖南".equals(AreaEnum.getName(3))) {
                                Intent intent = new Intent(context, WebActivity.class);
                                Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
                                UserInfo userInfo = gsons.fromJson(PreferencesUtils.getString(context,
                                        "userInfoCacheKey"), UserInfo.class);
                                String[] data = appbean.ACTIVITY.split("\\?");
                                userInfo.setExtraData(data.length > 1 ? data[1] : "");
                                String user = gsons.toJson(userInfo);
                                intent.putExtra("name1", user);
                                intent.putExtra("name2", data[0]);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context,
                                        com.brivetia.terminal20170418.component.main.main.WebActivity
                                                .class);
                                Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
                                UserInfo userInfo = gsons.fromJson(PreferencesUtils.getString(context,
                                        "userInfoCacheKey"), UserInfo.class);
                                String[] data = appbean.ACTIVITY.split("\\?");
                                String url = "file://" + BaseApplication.APP_SDCARD_DIR
                                        + "/www/light/" + appbean.STARTINFO
                                        + "/" + data[0];
                                intent.putExtra("url", url);
                                userInfo.setExtraData(data.length > 1 ? data[1] : "");
                                String user = gsons.toJson(userInfo);
                                intent.putExtra("name1", user);
                                intent.putExtra("name2", data[0]);
                                context.startActivity(intent);
                            }

                        } else if ("NATIVE".equals(appbean.TYPE)) {
                            MyTools.startPlatformApp(context, appbean.STARTINFO, appbean.ACTIVITY, "");
                        }

                    }
                })
                .create().show();

    }

    /**
     * Removal is wired to the negative-button slot, labelled "移除", while the positive slot, "取消",
     * only closes the dialog.
     */
    private void showRemoveAppDialog(final AppBean appbean) {
        new AlertDialog
                .Builder(context)
                .setMessage("确实要移除该应用吗？")
                .setNegativeButton("移除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeApp(appbean);
                    }
                })
                .setPositiveButton("取消", null)
                .create()
                .show();
    }

    private void removeApp(final AppBean mAppBean) {
        String area = null;
        String areaJson = PreferencesUtils.getString(
                context,
                "areaBeanCacheKey",
                null);
        try {
            // With no cached area JSON, fromJson(null) yields null and reading NAME throws; the
            // generic catch swallows this and area stays null.
            AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        String token = PreferencesUtils.getString(
                context,
                "tokenCacheKey",
                null);

        Map<String, String> params = new HashMap<String, String>();
        params.put("app", String.valueOf(mAppBean.APP_ID));
        params.put("type", mAppBean.TYPE);
        // area and token are sent only when non-empty; app and type are always sent.
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        String url = "http://" + PreferencesUtils.getString(
                context, "ip")
                + ":" + PreferencesUtils.getString(context, "port") +
                UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(
                context,
                0,
                null,
                params,
                url + "/rest/client/userApp/remove2",
                new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        // 成功
                        Util.ToastUtil.showToast(context, "\"" + mAppBean.NAME + "\"移除成功");
                        // After a successful removal the list is fetched again so the grid drops
                        // the app; a failure does nothing and the grid is left as it was.
                        loadDataFromNet();
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                },
                false,
                false);
    }


    public List<AppBean> getMyAppList() {
        return mMyAppList;
    }

    /**
     * Replaces the reference only; the caller must call notifyDataSetChanged for the grid to
     * redraw.
     */
    public void setMyAppList(List<AppBean> mMyAppList) {
        this.mMyAppList = mMyAppList;
    }

    class GridOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            AppBean appbean = mMyAppList.get(position);
            // Long-pressing the "more" entry does nothing, but it still returns true, which
            // consumes the press so no click follows it.
            if (!appbean.isMore) {
                showRemoveAppDialog(appbean);
            }
            return true;
        }

    }

    /**
     * Draws cells straight from mMyAppList at bind time, with the border, font sizes and colours
     * taken from the card module.
     */
    class GridAdapter extends BaseAdapter {

        LayoutInflater inflater;
        private THpCardModule mCardBean;

        public GridAdapter(THpCardModule listBean) {
            // getContext must be non-null here, which holds because the adapter is built in
            // onCreateView.
            inflater = LayoutInflater.from(getContext());
            mCardBean = listBean;
        }

        @Override
        public int getCount() {
            return mMyAppList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMyAppList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new cell is inflated and its views looked up once; recycled cells reuse the
            // ViewHolder stored in the tag.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.zsl_item_app_grid, null);
                holder.$appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
                holder.$appName = (TextView) convertView.findViewById(R.id.appName);
                holder.appnew = (ImageView) convertView.findViewById(R.id.appnew);
                holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.line_jb);
                holder.mainText = (TextView) convertView.findViewById(R.id.mainText);
                holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_grid_item);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            //是否有边框
            if ("1".equals(mCardBean.getGrid_isHasBorder())) {
                holder.relativeLayout.setBackgroundResource(R.drawable.grid_item_bg);
            }

            //是否显示中间大字体（上边）
            String bottomSize = mCardBean.getGrid_1_bottomViewFontSize();
            String bottomColor = mCardBean.getGrid_1_bottomViewTextColor();
            String topSize = mCardBean.getGrid_1_topViewType1FontSize();
            String topColor = mCardBean.getGrid_1_bottomViewTextColor();
            // A top view type of "1" shows the large mainText in place of the icon.
            if ("1".equals(mCardBean.getGrid_1_topViewType())) {
                holder.mainText.setVisibility(View.VISIBLE);
                holder.$appIcon.setVisibility(View.GONE);
                holder.mainText.setTextSize(Integer.parseInt(topSize));
                holder.mainText.setTextColor(Color.parseColor("#" + topColor));
            } else {
                holder.mainText.setVisibility(View.GONE);
                holder.$appIcon.setVisibility(View.VISIBLE);
            }
            holder.$appName.setTextSize(Integer.parseInt(bottomSize));
            holder.$appName.setTextColor(Color.parseColor("#" + bottomColor));
            if (mMyAppList.get(position).isMore) {
                // The "全部应用" entry is visible only when AreaEnum.getName(3) is "湖南"; otherwise its
                // name and icon are hidden, but the cell can still be clicked.
                if ("湖南".equals(AreaEnum.getName(3))) {
                    holder.$appName.setVisibility(View.VISIBLE);
                    holder.$appIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.$appName.setVisibility(View.GONE);
                    holder.$appIcon.setVisibility(View.GONE);
                }
                holder.$appName.setText("全部应用");
                holder.$appIcon.setImageResource(R.drawable.zsl_add_app);
            } else {
                holder.$appName.setText(mMyAppList.get(position).NAME);
                String iconurl;
                if (mMyAppList.get(position).ICON.startsWith("http")) {
                    iconurl = mMyAppList.get(position).ICON;
                } else {
                    iconurl = "http://" + UrlConfig2017.ip + ":"
                            + UrlConfig2017.port + UrlConfig2017.workplace + "/"
                            + mMyAppList.get(position).ICON;
                }
                Glide.with(getContext())
                        .load(iconurl)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_launcher)
                                .error(R.drawable.ic_launcher)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.$appIcon);
            }
            // Called for every cell with the shared badge view, setting the count to
            // MainActivity.G2 + G4.
            setTabBadge(holder.linearLayout, flag);

            // The "new" marker shows only for installed NATIVE apps whose versionCode differs from
            // VERSION_CODE, and for LIGHT apps with a cached record of a lower version.
            if (mMyAppList.get(position).isMore) {
                holder.appnew.setVisibility(View.GONE);
            } else if ("WEB".equals(mMyAppList.get(position).TYPE)) {

                holder.appnew.setVisibility(View.GONE);
            } else if ("NATIVE".equals(mMyAppList.get(position).TYPE)) {

                boolean isInstall = MyTools.isAppInstalled(context, mMyAppList.get(position).STARTINFO);
                if (!isInstall) {
                    holder.appnew.setVisibility(View.GONE);
                } else {
                    PackageManager manager = context.getPackageManager();
                    PackageInfo info = null;
                    try {
                        info = manager.getPackageInfo(mMyAppList.get(position).STARTINFO, 0);
                        int versionCode = info.versionCode;
                        if (("" + versionCode).equals(mMyAppList.get(position).VERSION_CODE)) {
                            holder.appnew.setVisibility(View.GONE);
                        } else {
                            holder.appnew.setVisibility(View.VISIBLE);
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        // If the package disappears between the install check and getPackageInfo,
                        // the marker is hidden instead of the bind failing.
                        e.printStackTrace();
                        holder.appnew.setVisibility(View.GONE);
                    }
                }
            } else if ("LIGHT".equals(mMyAppList.get(position).TYPE)) {

                holder.appnew.setVisibility(View.GONE);
                // Uses the same name, appid and version test as the click handler, so the marker
                // appears exactly when a tap would show an update dialog.
                for (int i = 0; i < list.size(); i++) {
                    Log.e("版本号--2", list.get(i).getVersion() + "---");
                    if (list.get(i).getName().equals(mMyAppList.get(position).STARTINFO)
                            && Integer.parseInt(mMyAppList.get(position).VERSION_CODE)
                            > list.get(i).getVersion()
                            && list.get(i).getAppid() == (mMyAppList.get(position).APP_ID)) {
                        holder.appnew.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        holder.appnew.setVisibility(View.GONE);
                    }
                }

            }

            return convertView;
        }

        class ViewHolder {
            ImageView $appIcon;
            TextView $appName;
            TextView mainText;
            ImageView appnew;
            LinearLayout linearLayout;
            RelativeLayout relativeLayout;
        }
    }

    /**
     * When flag is true, binds the badge to btmtext and sets its count; otherwise it only updates
     * the count on the current target.
     */
    private void setTabBadge(View btmtext, Boolean flag) {
        if (flag) {
            badgeView.bindTarget(btmtext);
            badgeView.setBadgeTextSize(10, true);
            badgeView.setBadgeNumber(MainActivity.G2 + MainActivity.G4);
            badgeView.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                @Override
                public void onDragStateChanged(int dragState, Badge badge, View targetView) {
                }
            });
        } else {

            badgeView.setBadgeNumber(MainActivity.G2 + MainActivity.G4);
        }


    }

    /**
     * Fetches the user's apps and rebuilds the grid list, which always ends with the "more" entry
     * whenever the list is replaced.
     */
    private void loadDataFromNet() {
        final Gson gson = ((BaseApplication) getActivity().getApplicationContext())
                .getGson();
        String areaJson = PreferencesUtils.getString(getContext(),
                "areaBeanCacheKey", "");
        AreaBean mAreaBean = null;
        try {
            mAreaBean = gson.fromJson(areaJson, AreaBean.class);

        } catch (JsonSyntaxException e) {

            e.printStackTrace();
        }
        final String businessType;
        // The module name "工具类" maps to "tool" and any other name maps to "daily".
        if ("工具类".equals(name)) {
            businessType = "tool";
        } else {
            businessType = "daily";
        }

        Map<String, String> map = new HashMap<>();
        if (mAreaBean != null) {
            map.put("area", mAreaBean.NAME);
        }
        map.put("token", PreferencesUtils.getString(getContext(),
                "tokenCacheKey", ""));
        map.put("business", businessType);
        map.put("business", "");
        map.put("devicetype", "phone");
        String url = "http://" + PreferencesUtils.getString(
                getContext(), "ip")
                + ":" + PreferencesUtils.getString(getContext(), "port") + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost
                (getContext(), 0, null,
                        map,
                        url + "/rest/client/userApp/list2",
                        new NoHttpListener<String>() {
                            @Override
                            public void onSucceed(int what, String response) {
                                //成功执行
                                String arrayStringBody = null;
                                JSONArray jArray = null;
                                try {
                                    JSONObject jobj = new JSONObject(response);
                                    boolean isError = jobj.getBoolean("error");
                                    // A server-side error reduces the grid to the "more" entry
                                    // alone.
                                    if (isError) {
                                        mAppBeanList.clear();
                                        mAppBeanList.add(new AppBean(true));
                                        Log.e("-------------", "--------------------");
                                        setMyAppList(mAppBeanList);
                                        mGridAdapter.notifyDataSetChanged();
                                        return;
                                    }
                                    jArray = jobj.getJSONArray("list");
                                    arrayStringBody = jArray.toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (!TextUtils.isEmpty(arrayStringBody)) {
                                    mAppBeanList.clear();

                                    // When AreaEnum.getName(3) is "湖南" only the first seven apps
                                    // are kept: ten returned apps give seven cells plus "more",
                                    // eight in all. Otherwise the whole array is parsed into a new
                                    // list object.
                                    if ("湖南".equals(AreaEnum.getName(3))) {
                                        for (int i = 0; i < jArray.length(); i++) {
                                            if (i >= 7) {
                                                break;
                                            }
                                            AppBean appBean = MyTools.getGson().fromJson(jArray
                                                            .optJSONObject(i).toString(),
                                                    AppBean.class);
                                            mAppBeanList.add(appBean);
                                        }
                                    } else {
                                        Gson gson = new Gson();
                                        mAppBeanList = gson.fromJson(arrayStringBody, new
                                                TypeToken<List<AppBean>>() {
                                                }.getType());
                                    }

                                    // The "more" entry is always appended last, which is the
                                    // position the click and long-click listeners rely on.
                                    mAppBeanList.add(new AppBean(true));
                                    setMyAppList(mAppBeanList);
                                    mGridAdapter.notifyDataSetChanged();
                                }

                            }

                            @Override
                            public void onFailed(int what, Response<String> response) {
                            }
                        }, false, false);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored in the static field so that the static showStartOrUpdateDialog and the listeners
        // can reach a context.
        HNGridFragment.context = context;
    }
}
