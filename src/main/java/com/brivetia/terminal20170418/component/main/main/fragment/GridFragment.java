/*
 * Shows one home-page card module as a grid of the user's apps fetched from the server, followed
 * by an "All apps" tile. onCreate restores the module from the arguments and starts the list
 * request. onCreateView builds the grid and adapter and loads cached light-app versions into list;
 * when the response arrives, mMyAppList is replaced and the adapter is refreshed. A tap first
 * reports usage to the server and, only on success, hands the item to openAPP, which launches it
 * by TYPE or offers download and update dialogs. A long press offers removal, which posts a remove
 * request and then reloads the list.
 */
package com.brivetia.terminal20170418.component.main.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.apps.QAppBean;
import com.caldanor.zsyw.apps.QAppList;
import com.caldanor.zsyw.apps.UserInfo;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.common.myViews.MyGridView;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.download.ApkDownloader;
import com.brivetia.terminal20170418.component.main.MainActivity;
import com.brivetia.terminal20170418.component.main.home.myapp.activity.AllAppActivity;
import com.brivetia.terminal20170418.component.main.main.WebActivity;
import com.brivetia.terminal20170418.component.main.my.material.MaterialListActivity;

import droid.app.hp.work.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment bound to one THpCardModule, whose service URL, column count and Chinese module name are
 * copied into fields by both the constructor and onCreate.
 */
public class GridFragment extends BaseFragment {

    /**
     * Buffer that loadDataFromNet fills. Passing it to setMyAppList makes mMyAppList the same list
     * object, so after the first load both fields refer to one list.
     */
    List<AppBean> mAppBeanList = new ArrayList<>();
    MyGridView mGridView;
    GridAdapter mGridAdapter;
    View fragmentView;
    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;
    /**
     * 主Module
     */
    private THpCardModule mHpCardModule;
    /**
     * 请求url
     */
    private String url;
    /**
     * 列数
     */
    private String columns;
    /**
     * 模块名字
     */
    private String name;
    /**
     * A single QBadgeView created per view inflation; setTabBadge rebinds this same instance to
     * each cell's badge container as getView runs.
     */
    QBadgeView badgeView;

    public GridFragment() {
        // Required empty public constructor
    }

    /**
     * Copies the module's settings into fields and also stores the module in the arguments. That
     * way onCreate can restore it when the system recreates the fragment through the empty
     * constructor.
     */
    public GridFragment(THpCardModule hpCardModule) {
        mHpCardModule = hpCardModule;
        url = hpCardModule.getServiceUrl();
        columns = hpCardModule.getGrid_1_columns();
        name = hpCardModule.getModuleCn();
        Bundle args = new Bundle();
        args.putSerializable("tHpCardModule", hpCardModule);
        setArguments(args);
    }

    /******************************角标**************************************/
    final String tag = "我的应用";
    int fragIndex = -1;

    /**
     * Only assigned here, so setTabBadge is always called with true and always takes its binding
     * branch.
     */
    private boolean flag = true;

    /**
     * On the "jb" action the grid is redrawn, so getView runs again and setTabBadge rereads
     * MainActivity.G2 + G4. It receives nothing until initBroadcast has registered it with the
     * host activity.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1.getAction().equals("jb")) {
                mGridAdapter.notifyDataSetChanged();
            }
        }
    };

    public void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jb");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields must be filled before onCreateView, which parses columns; with no arguments the
        // values stay as the constructor left them.
        if (getArguments() != null) {
            mHpCardModule = (THpCardModule) getArguments().getSerializable("tHpCardModule");
            url = mHpCardModule.getServiceUrl();
            columns = mHpCardModule.getGrid_1_columns();
            name = mHpCardModule.getModuleCn();
        }
        // The list request starts here, before the view exists; its callback later notifies the
        // adapter that is created in onCreateView.
        loadDataFromNet();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.zsl_fragment_myapp, container, false);
        badgeView = new QBadgeView(getActivity());
        mGridView = (MyGridView) fragmentView.findViewById(R.id.zslGrid);
        // The module stores the column count as a string, so "4" gives four columns, and a
        // non-numeric value throws NumberFormatException.
        mGridView.setNumColumns(Integer.parseInt(columns));
        mGridAdapter = new GridAdapter(mHpCardModule);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnGridItemClickListener(new OnMyItemClickListener());
        mGridView.setOnItemLongClickListener(new GridOnItemLongClickListener());
        try {
            // The preference "QYY" holds a JSON QAppList whose entries are appended to list, the
            // cache that LIGHT version checks compare against. Any parse failure is swallowed, so
            // list keeps whatever it already held.
            if (PreferencesUtils.getString(context, "QYY") != null) {
                Gson gson = new Gson();
                QAppList qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
                list.addAll(qAppList.getList());
            }
        } catch (Exception e) {
        }

        return fragmentView;
    }

    /**
     * Reads the enclosing fragment's mMyAppList on every call rather than keeping its own copy, so
     * setMyAppList followed by notifyDataSetChanged is enough to show new data.
     */
    class GridAdapter extends BaseAdapter {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        private THpCardModule mCardBean;

        public GridAdapter(THpCardModule listBean) {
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
            // Inflates and caches child views only for a fresh cell; recycled cells reuse the
            // ViewHolder stored in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.zsl_item_app_grid, null);
                ViewHolder holder = new ViewHolder();
                holder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
                holder.appName = (TextView) convertView.findViewById(R.id.appName);
                holder.appnew = (ImageView) convertView.findViewById(R.id.appnew);
                holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.line_jb);
                holder.mainText = (TextView) convertView.findViewById(R.id.mainText);
                holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_grid_item);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The border background is applied only when the module's flag is exactly "1". Every
            // cell belongs to the same module, so recycled cells stay consistent.
            if ("1".equals(mCardBean.getGrid_isHasBorder())) {
                holder.relativeLayout.setBackgroundResource(R.drawable.grid_item_bg);
            }
            String fontSize = mCardBean.getGrid_1_bottomViewFontSize();
            String fontColor = mCardBean.getGrid_1_bottomViewTextColor();
            String grid_1_topViewType1FontSize = mCardBean.getGrid_1_topViewType1FontSize();
            String rowTextFontColor = mCardBean.getGrid_1_bottomViewTextColor();
            // 假如位"全部应用"按钮，显示固定自己的图标
            if (mMyAppList.get(position).isMore) {
                holder.appName.setVisibility(View.VISIBLE);
                holder.appIcon.setVisibility(View.VISIBLE);
                holder.appName.setText("全部应用");
                if ("湖南".equals("天津联通")) {
                    holder.appIcon.setImageResource(R.drawable.tj_other);
                } else {
                    holder.appIcon.setImageResource(R.drawable.other);
                }
            } else {
                holder.appName.setText(mMyAppList.get(position).NAME);
                String iconurl;
                if (mMyAppList.get(position).ICON.startsWith("http")) {
                    iconurl = mMyAppList.get(position).ICON;
                } else {
                    iconurl = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + "/" + mMyAppList.get(position).ICON;
                }
                // Glide shows the launcher icon while loading and on failure, and caches both the
                // source and the transformed images on disk.
                Glide.with(getContext()).load(iconurl)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_launcher)
                                .error(R.drawable.ic_launcher)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.appIcon);
            }
            //加入角标
            setTabBadge(holder.linearLayout, flag);
            // Decides the "new version" marker by type: the "All apps" tile and WEB apps never
            // show it.
            if (mMyAppList.get(position).isMore) {
                holder.appnew.setVisibility(View.GONE);
            } else if ("WEB".equals(mMyAppList.get(position).TYPE)) {
                holder.appnew.setVisibility(View.GONE);
            } else if ("NATIVE".equals(mMyAppList.get(position).TYPE)) {
                // For an installed NATIVE app, the installed versionCode is compared as a string
                // with VERSION_CODE. For example, installed 12 against server "13" shows the
                // marker. An app that is not installed, or a failed package lookup, hides it.
                boolean isInstall = MyTools.isAppInstalled(context, mMyAppList.get(position).STARTINFO);
                if (isInstall) {
                    PackageManager manager = context.getPackageManager();
                    try {
                        PackageInfo info = manager.getPackageInfo(mMyAppList.get(position).STARTINFO, 0);

                        int versionCode = info.versionCode;
                        if ((versionCode + "").equals(mMyAppList.get(position).VERSION_CODE))//判断版本号是否相同
                        {
                            holder.appnew.setVisibility(View.GONE);
                        } else {
                            holder.appnew.setVisibility(View.VISIBLE);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        holder.appnew.setVisibility(View.GONE);
                    }
                } else {
                    holder.appnew.setVisibility(View.GONE);
                }
            } else if ("LIGHT".equals(mMyAppList.get(position).TYPE)) {
                holder.appnew.setVisibility(View.GONE);
                // For LIGHT apps the marker starts hidden and is shown only if some cached entry
                // matches STARTINFO by name and APP_ID by appid, with a version lower than
                // VERSION_CODE. The break keeps it visible, and an empty cache leaves it hidden.
                // VERSION_CODE must parse as an integer.
                for (int i = 0; i < list.size(); i++) {
                    Log.e("版本号--2", list.get(i).getVersion() + "---");
                    if (list.get(i).getName().equals(mMyAppList.get(position).STARTINFO)
                            && Integer.parseInt(mMyAppList.get(position).VERSION_CODE) > list.get(i).getVersion()
                            && list.get(i).getAppid() == mMyAppList.get(position).APP_ID) {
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
            ImageView appIcon;
            TextView appName;
            ImageView appnew;
            LinearLayout linearLayout;
            TextView mainText;
            RelativeLayout relativeLayout;
        }
    }

    /**
     * Launches or installs an app according to its TYPE; ticket is forwarded to
     * MyTools.startPlatformApp for native launches.
     */
    private void openAPP(AppBean appbean, String ticket) {
        if ("NATIVE".equals(appbean.TYPE)) {
            boolean isInstall = MyTools.isAppInstalled(context, appbean.STARTINFO);
            if (isInstall) {
                PackageManager manager = context.getPackageManager();
                try {
                    PackageInfo info = manager.getPackageInfo(appbean.STARTINFO, 0);
                    int versionCode = info.versionCode;
                    // Equal version strings launch directly. Otherwise FORCE_UPDATE == 1 allows
                    // only an update dialog, and any other value lets the user choose between
                    // updating and starting.
                    if ((versionCode + "").equals(appbean.VERSION_CODE)) {
                        MyTools.startPlatformApp(context, appbean.STARTINFO, appbean.ACTIVITY, ticket);
                    } else {
                        if (appbean.FORCE_UPDATE == 1) {
                            showForceupdateNativeDialog(appbean);
                        } else {
                            showStartOrUpdateDialog(appbean, ticket);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // A NATIVE app that is not installed is downloaded as NAME + ".apk" with no list
                // to refresh.
                new ApkDownloader(context).doDownload(appbean.DOWNLOADURL, appbean.NAME + ".apk", appbean, null);
            }
        } else if ("WEB".equals(appbean.TYPE)) {

            // Some WEB app names are handled locally: the material library opens its own activity,
            // and the calendar, questionnaire and lab open bundled asset pages in WebActivity.
            if ("资料库".equals(appbean.NAME)) {
                Intent intent = new Intent(context, MaterialListActivity.class);
                getActivity().startActivity(intent);
            } else if ("日历".equals(appbean.NAME)) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", "file:///android_asset/H5MP/calendar.html");
                context.startActivity(intent);
            } else if ("调查问卷".equals(appbean.NAME)) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", "file:///android_asset/H5MP/question.html");
                context.startActivity(intent);
            } else if ("实验室".equals(appbean.NAME)) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", "file:///android_asset/H5MP/plugin.html");
                context.startActivity(intent);
            } else if ("告警".equals(appbean.NAME)) {

                Intent intent = new Intent(context, WebActivity.class);
                Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
                UserInfo userInfo = gsons.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);
                String user = gsons.toJson(userInfo);
                // The alarm page receives only the account name and Const.companyName as query
                // parameters, not the full user JSON.
                intent.putExtra("url", appbean.STARTINFO + "?userInfo=" + userInfo.getUseraccount() + "&area=" + Const.companyName);
                Log.e("Web应用：", appbean.STARTINFO + "?userInfo=" + userInfo.getUseraccount() + "&area=" + Const.companyName);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, WebActivity.class);
                    /*URL地址为   穿入的URL+ "?userInfo="+ UserInfo实体类的值  */
                Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
                UserInfo userInfo = gsons.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);
                String user = gsons.toJson(userInfo);
                intent.putExtra("url", appbean.STARTINFO + "?userInfo=" + user);
                Log.e("Web应用：", appbean.STARTINFO + "?userInfo=" + user);
                context.startActivity(intent);
            }
        } else if ("LIGHT".equals(appbean.TYPE)) {
            // STARTINFO is checked against the light directory before any file access, so a value
            // such as "../other" returns without opening anything.
            if (!isInsideLightDir(appbean.STARTINFO)) {
                return;
            }
            File file = new File(BaseApplication.APP_SDCARD_DIR + "/www/light/" + appbean.STARTINFO);
            if (file.exists()) {
                boolean bool = true;
                // bool stays true unless a cached entry with the same name and appid has a lower
                // version. In that case an update dialog is shown instead of opening the app, with
                // FORCE_UPDATE deciding which dialog.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getName().equals(appbean.STARTINFO) && Integer.parseInt(appbean.VERSION_CODE) > list.get(i).getVersion() && list.get(i).getAppid() == appbean.APP_ID) {
                        bool = false;
                        if (appbean.FORCE_UPDATE == 1) {
                            showForceupdateDialog(appbean, appbean.DOWNLOADURL, mMyAppList);
                        } else {
                            showStartOrUpdateDialog(appbean, appbean.DOWNLOADURL, mMyAppList);
                        }
                        break;
                    }
                    bool = true;
                }
                if (bool) {
                    Intent intent = new Intent(context, WebActivity.class);
                    Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
                    UserInfo userInfo = gsons.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);
                    // ACTIVITY is split into page and query. For "index.html?id=5", data[0] is
                    // "index.html" and "id=5" becomes the user's extra data; without "?", the
                    // split has length 1 and data[0] is the whole ACTIVITY.
                    String[] data = new String[appbean.ACTIVITY.split("\\?").length];
                    if (appbean.ACTIVITY.contains("?")) {
                        data = appbean.ACTIVITY.split("\\?");
                        userInfo.setExtraData(data[1]);
                    } else {
                        data[0] = appbean.ACTIVITY;
                    }
                    // The page path inside the app folder is checked too, since ACTIVITY could
                    // point outside the light directory.
                    if (!isInsideLightDir(appbean.STARTINFO + "/" + data[0])) {
                        return;
                    }
                    String user = gsons.toJson(userInfo);
                    Log.e("===", JSON.toJSONString(userInfo));
                    // The assignment inside putExtra also overwrites the fragment's url field with
                    // this file URL. The page receives the user JSON both in the query and as
                    // "name1".
                    intent.putExtra("url", url = "file://" + BaseApplication.APP_SDCARD_DIR + "/www/light/" + appbean.STARTINFO + "/" + data[0] + "?" + "userInfo=" + user);
                    intent.putExtra("name1", user);
                    intent.putExtra("name2", data[0]);
                    context.startActivity(intent);
                }
            } else {
                // A LIGHT app whose folder is missing is fetched as APP_ID + ".zip", with the
                // AppBean passed to the downloader.
                new ApkDownloader(context, appbean).doDownload(appbean.DOWNLOADURL, appbean.APP_ID + ".zip", appbean, null);
            }
        }
    }

    /**
     * Offers only an "update" button, which downloads NAME + ".apk"; there is no option to start
     * the old version.
     */
    public void showForceupdateNativeDialog(final AppBean appbean) {
        new AlertDialog.Builder(context).setMessage("检测到有更新，是否现在更新？").setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new ApkDownloader(context).doDownload(appbean.DOWNLOADURL, appbean.NAME + ".apk", appbean, null);
            }
        }).create().show();
    }

    /**
     * Forced update for a LIGHT app: downloads APP_ID + ".zip" and passes the current app list to
     * the downloader.
     */
    public void showForceupdateDialog(final AppBean appbean, final String url, final List<AppBean> mAppBeanList) {
        new AlertDialog.Builder(context).setMessage("检测到有更新，是否现在更新？").setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new ApkDownloader(context, appbean).doDownload(appbean.DOWNLOADURL, appbean.APP_ID + ".zip", appbean, mAppBeanList);
            }
        }).create().show();
    }

    /**
     * Non-forced NATIVE update. "更新" (update) downloads APP_ID + ".apk", while "暂不更新" (not now)
     * starts the installed app with the given ticket.
     */
    private void showStartOrUpdateDialog(final AppBean appbean, final String tichk) {

        new AlertDialog.Builder(context).setMessage("检测到有更新，是否现在更新？").setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new ApkDownloader(context).doDownload(appbean.DOWNLOADURL, appbean.APP_ID + ".apk", appbean, null);
            }
        }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyTools.startPlatformApp(getActivity(), appbean.STARTINFO, appbean.ACTIVITY, tichk);
            }
        }).create().show();
    }

    /**
     * Static, so it relies only on the static context rather than fragment state. The update
     * button downloads the zip, and the decline button opens the current version according to
     * TYPE.
     */
    public static void showStartOrUpdateDialog(final AppBean appbean, final String url, final List<AppBean> mAppBeanList) {
        new AlertDialog.Builder(context).setMessage("检测到有更新，是否现在更新？").setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new ApkDownloader(context, appbean).doDownload(appbean.DOWNLOADURL, appbean.APP_ID + ".zip", appbean, mAppBeanList);
            }
        }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ("LIGHT".equals(appbean.TYPE)) {
                    if ("湖南".equals("湖南")) {
                        // This branch opens the library's WebActivity, passing the user JSON as
                        // "name1" and the page as "name2" with no "url" extra. The data.length
                        // check covers an ACTIVITY without "?".
                        Intent intent = new Intent(context, com.caldanor.zsyw.apps.WebActivity.class);
                        Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
                        UserInfo userInfo = gsons.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);
                        String[] data = appbean.ACTIVITY.split("\\?");
                        userInfo.setExtraData(data.length > 1 ? data[1] : "");
                        String user = gsons.toJson(userInfo);
                        intent.putExtra("name1", user);
                        intent.putExtra("name2", data[0]);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, WebActivity.class);
                        Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
                        UserInfo userInfo = gsons.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);
                        String[] data = appbean.ACTIVITY.split("\\?");
                        if (!isInsideLightDir(appbean.STARTINFO + "/" + data[0])) {
                            return;
                        }
                        String url = "file://" + BaseApplication.APP_SDCARD_DIR + "/www/light/" + appbean.STARTINFO + "/" + data[0];
                        intent.putExtra("url", url);
                        userInfo.setExtraData(data.length > 1 ? data[1] : "");
                        String user = gsons.toJson(userInfo);
                        intent.putExtra("name1", user);
                        intent.putExtra("name2", data[0]);
                        context.startActivity(intent);
                    }

                } else if ("NATIVE".equals(appbean.TYPE)) {
                    // A NATIVE app declined for update starts with an empty ticket.
                    MyTools.startPlatformApp(context, appbean.STARTINFO, appbean.ACTIVITY, "");
                }

            }
        }).create().show();
    }

    /**
     * Both paths are made canonical, which resolves ".." and symbolic links. The target must lie
     * strictly below the base: "a/../../x" or the base itself gives false, and so does a sibling
     * such as "light2", because of the appended separator. Any IOException also gives false.
     */
    private static boolean isInsideLightDir(String relative) {
        try {
            File base = new File(BaseApplication.APP_SDCARD_DIR + "/www/light").getCanonicalFile();
            File target = new File(base, relative).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Button roles are swapped: the negative button performs the removal and the positive one only
     * dismisses.
     */
    private void showRemoveAppDialog(final AppBean appbean) {
        new AlertDialog.Builder(context).setMessage("确实要移除该应用吗？").setNegativeButton("移除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeApp(appbean);
            }
        }).setPositiveButton("取消", null).create().show();
    }

    /**
     * Area comes from the cached AreaBean; any parse failure leaves it null. Area and token are
     * sent only when non-empty. The base URL is built from the "ip" and "port" preferences.
     */
    private void removeApp(final AppBean mAppBean) {
        String area = null;
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        try {
            AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
        // 应用ID、类型、区域、token
        Map<String, String> params = new HashMap<>();
        params.put("app", String.valueOf(mAppBean.APP_ID));
        params.put("type", mAppBean.TYPE);
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        String url= "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        // On success it shows a toast and reloads the grid from the server; a failure is ignored,
        // so the item stays in place.
        NoHttpCallBack.getInstance().requestStringPost(getActivity(), 0, null, params, url + "/rest/client/userApp/remove2", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                Util.ToastUtil.showToast(context, "\"" + mAppBean.NAME + "\"" + "移除成功");
                loadDataFromNet();
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
    }

    /**
     * The list the adapter displays; setMyAppList replaces it with the freshly loaded buffer.
     */
    List<AppBean> mMyAppList = new ArrayList<>();

    public List<AppBean> getMyAppList() {
        return mMyAppList;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the grid to change.
     */
    public void setMyAppList(List<AppBean> mMyAppList) {
        this.mMyAppList = mMyAppList;
    }

    /**
     * 网格项点击监听器
     */
    class OnMyItemClickListener implements MyGridView.OnItemClickListener {

        @Override
        public void onItemClick(MyGridView view, int postion) {
            // The position indexes mMyAppList, the same list the adapter draws from.
            final AppBean appbean = mMyAppList.get(postion);
            Log.e("====", JSON.toJSONString(appbean));

            // 打开"全部应用"界面
            if (appbean.isMore) {
                Intent intent = new Intent(context, AllAppActivity.class);
                startActivity(intent);
                return;
            }

            Gson gson = ((BaseApplication) getActivity().getApplicationContext()).getGson();
            String areaJson = PreferencesUtils.getString(getContext(), "areaBeanCacheKey", "");
            AreaBean mAreaBean = null;
            try {
                mAreaBean= gson.fromJson(areaJson, AreaBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // The device id is sent as terminalId. Without the phone-state permission, getDeviceId
            // throws SecurityException and an empty string is sent.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceid = "";
            try {
                deviceid = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            // Area is added only when the cached AreaBean parsed. getAPP_ID().toString() requires
            // a non-null id.
            final Map<String, String> paramters = new HashMap<>();
            if (mAreaBean != null) {
                paramters.put("area", mAreaBean.NAME);
            }
            paramters.put("token", PreferencesUtils.getString(getContext(), "tokenCacheKey", ""));
            paramters.put("appVersion", appbean.getVERSION());//版本号
            paramters.put("appType", appbean.getTYPE());//APPType
            paramters.put("appId", appbean.getAPP_ID().toString());//APPid
            paramters.put("appEN", appbean.getNAME_EL() );  //EN
            paramters.put("publicstate", appbean.getPUBLICSTATE() );  //public
            paramters.put("terminalId", deviceid);
            String url= "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
            // The app opens only after the usage report succeeds; on failure the tap just logs,
            // and any exception thrown by openAPP is caught and printed.
            NoHttpCallBack.getInstance().requestStringPost(getActivity(), 0, null, paramters, url + "/rest/client/app/use",   // 根据URL请求网络，用户标志，请求方法，参数
                    new NoHttpListener<String>() {
                        @Override
                        public void onSucceed(int what, String response) {
                            try {
                                openAPP(appbean, "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            Log.e("paramters返回数据", "失败");
                        }
                    }, false, true);

        }
    }

    /**
     * 网格项长按监听器，如果是非"更多应用"图标那么响应点击事件
     */
    class GridOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returns true even for the "All apps" tile, so the long press is consumed there
            // without showing a dialog.
            final AppBean appbean = mMyAppList.get(position);
            if (!appbean.isMore) {
                showRemoveAppDialog(appbean);
            }
            return true;
        }
    }

    /**
     * Binds the shared badge to the cell's container and shows MainActivity.G2 + G4. For example,
     * 3 and 2 give 5. The drag listener is empty, so dragging the badge triggers nothing here.
     */
    private void setTabBadge(View view, Boolean bool) {
        if (bool) {
            badgeView.bindTarget(view);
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
     * The request carries area, token, an empty business value and devicetype "phone", and is
     * posted to a relative path, unlike the full URLs built in the other requests.
     */
    private void loadDataFromNet() {
        Gson gson = ((BaseApplication) getActivity().getApplicationContext()).getGson();
        String areaJson = PreferencesUtils.getString(getContext(), "areaBeanCacheKey", "");
        AreaBean mAreaBean = null;
        try {
            mAreaBean = gson.fromJson(areaJson, AreaBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if ("工具类".equals(name)) {
        }
        Map<String, String> map = new HashMap<>();
        if (mAreaBean != null) {
            map.put("area", mAreaBean.NAME);
        }
        map.put("token", PreferencesUtils.getString(getContext(), "tokenCacheKey", ""));
        map.put("business", "");
        map.put("devicetype", "phone");
        NoHttpCallBack.getInstance().requestStringPost(getContext(), 0, null, map, "/rest/client/userApp/list2", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                JSONArray jArray = null;
                String arrayStringBody = null;
                try {
                    JSONObject jobj = new JSONObject(response);
                    jArray = jobj.getJSONArray("list");
                    arrayStringBody = jArray.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A missing "list" key leaves arrayStringBody null and the grid unchanged. An
                // empty array is "[]", so the grid then shows only the "All apps" tile.
                if (!TextUtils.isEmpty(arrayStringBody)) {
                    mAppBeanList.clear();
                    // At most the first seven apps are kept before the tile is appended. For
                    // example, ten apps from the server give eight cells: seven apps plus "All
                    // apps".
                    for (int i = 0; i < jArray.length() && i < 7; i++) {
                        AppBean appBean = MyTools.getGson().fromJson(jArray.optJSONObject(i).toString(), AppBean.class);
                        mAppBeanList.add(appBean);
                    }
                    // 末尾追加"全部应用"入口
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

    /**
     * Cached light-app records (name, version, appid) read from the "QYY" preference; getView and
     * openAPP compare them with server versions.
     */
    List<QAppBean> list = new ArrayList<>();
}
