/*
 * Shows the user's app shortcuts in a grid and opens, updates or unsubscribes the chosen app.
 * setMyAppList fills mMyAppList, which GridAdapter draws and both grid listeners read by the same
 * position, so item order in that list is the grid order. A tap launches by TYPE: a NATIVE package
 * after a version check, a WEB address in WebActivity, or a LIGHT app from local files, checked
 * against the QYY records that onCreateView loads into list. When an update is found, one of the
 * update dialogs decides between downloading and launching. A long press leads through
 * showRemoveAppDialog to xiugaiDY, which posts the unsubscription and then removes the app
 * locally; for non-NATIVE apps it then calls removeApp, which reports the removal and posts
 * EventBus events.
 */
package com.brivetia.terminal20170418.component.main.home.myapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.trinea.android.common.util.PackageUtils;
import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.caldanor.zsyw.apps.QAppBean;
import com.caldanor.zsyw.apps.QAppList;
import com.caldanor.zsyw.apps.UserInfo;
import com.caldanor.zsyw.apps.WebActivity;
import com.caldanor.zsyw.common.Constant;
import com.brivetia.hn_heyunwei.activity.ModifyMyAppActivity;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.hn_heyunwei.util.ApkDownload;
import com.brivetia.hn_heyunwei.util.AppUtils;
import com.brivetia.hn_heyunwei.util.AreaEnum;
import com.brivetia.hn_heyunwei.util.LightAppUtils;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.TestActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.myViews.MyGridView;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.download.ApkDownloader;
import com.brivetia.terminal20170418.component.main.home.myapp.bean.BaseBean;
import com.brivetia.terminal20170418.component.main.home.myapp.bean.IsDingYueBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import droid.app.hp.api.Info;
import droid.app.hp.work.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 我的应用页面
 */
public class MyAppScreenFragment extends BaseFragment {
    /**
     * Root view inflated in onCreateView; the grid is looked up from it.
     */
    View fragmentView;
    final String tag;
    int fragIndex;
    MyGridView mGridView;
    GridAdapter mGridAdapter;
    /**
     * Backing list for the grid: getCount, getItem, getView and both listeners index it by grid
     * position, and an entry with isMore set stands for the trailing "all apps" cell.
     */
    List<AppBean> mMyAppList;
    List<String> mMyAppList2;
    private LinearLayout linearLayout2;
    private LinearLayout linearLayout1;

    /**
     * QAppBean records parsed from the "QYY" preference; the LIGHT branch of a tap compares their
     * name, appid and version with the tapped app to decide whether an update must be offered
     * first.
     */
    List<QAppBean> list;

    /**
     * Lists start empty, so the grid shows no cells until setMyAppList supplies entries.
     */
    public MyAppScreenFragment() {
        this.tag = "我的应用";
        this.fragIndex = -1;
        this.mMyAppList = new ArrayList();
        this.mMyAppList2 = new ArrayList();
        this.list = new ArrayList<>();
    }

    /**
     * The argument Bundle is empty; the fragment takes its data through setMyAppList instead of
     * arguments.
     */
    public static MyAppScreenFragment newInstance() {
        MyAppScreenFragment f = new MyAppScreenFragment();
        Bundle arguemnt = new Bundle();
        f.setArguments(arguemnt);
        return f;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Wires the grid to this fragment's adapter and listeners, then loads the cached QYY records
     * that the LIGHT launch check relies on.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.fragmentView = inflater.inflate(R.layout.zsl_fragment_myapp, container, false);
        this.mGridView = (MyGridView) this.fragmentView.findViewById(R.id.zslGrid);
        this.mGridAdapter = new GridAdapter();
        this.mGridView.setAdapter(this.mGridAdapter);
        this.mGridView.setOnItemClickListener(new GridOnItemClickListener());
        this.mGridView.setOnItemLongClickListener(new GridOnItemLongClickListener());
        // Only a stored string is parsed; when the key is absent, list stays empty and every LIGHT
        // app with local files opens without an update prompt.
        if (PreferencesUtils.getString(context, "QYY") != null) {
            Gson gson = new Gson();
            QAppList qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
            // Parsed entries are appended to list rather than replacing it.
            list.addAll(qAppList.getList());
        }
        return this.fragmentView;
    }

    class GridOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        GridOnItemLongClickListener() {
        }

        /**
         * Returning true consumes the long press, so the normal click handler does not also fire;
         * the isMore cell cannot be removed.
         */
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            AppBean appbean = MyAppScreenFragment.this.mMyAppList.get(position);
            if (!appbean.isMore) {
                MyAppScreenFragment.this.showRemoveAppDialog(appbean);
            }
            return true;
        }
    }

    class GridOnItemClickListener implements AdapterView.OnItemClickListener {
        GridOnItemClickListener() {
        }

        /**
         * Decides in a fixed order: the isMore cell opens ModifyMyAppActivity, an entry whose
         * isDuban is set to anything but "0" opens the page in TestActivity, and every other entry
         * is reported and launched according to its TYPE.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AppBean appbean = MyAppScreenFragment.this.mMyAppList.get(position);
            if (appbean.isMore) {
                Intent intent = new Intent(context, ModifyMyAppActivity.class);
                MyAppScreenFragment.this.startActivity(intent);
            } else if (MyAppScreenFragment.this.mMyAppList.get(position).isDuban != null
                    && !MyAppScreenFragment.this.mMyAppList.get(position).isDuban.equals("0")) {
                // The page is given the cached user name as its user query value; if nothing is
                // cached, getString yields null and the text "null" is appended.
                String userNameString = PreferencesUtils.getString(context, "usernameCacheKey");
                Intent intent = new Intent(context, TestActivity.class);
                intent.putExtra("url", "http://203.0.113.10:9999/supervise/supervisionTable.html?user=" + userNameString);
                context.startActivity(intent);
            } else {
                //把点击事件传递给后台
                Util.appUse(context, appbean);
                Gson gson = ((BaseApplication) MyAppScreenFragment.this.getActivity()
                        .getApplicationContext()).getGson();
                AreaBean mAreaBean = null;
                // The area is read as JSON with an empty default; an empty or malformed cache
                // leaves mAreaBean null, and the area parameter is then left out of the request.
                String areaJson = PreferencesUtils.getString(MyAppScreenFragment.this.getContext(),
                        "areaBeanCacheKey", "");
                try {
                    mAreaBean = gson.fromJson(areaJson, AreaBean.class);
                } catch (JsonSyntaxException e1) {
                    e1.printStackTrace();
                }
                // The second usage report below is only sent when AreaEnum.getName(3) equals this
                // region literal.
                if ("湖南".equals(AreaEnum.getName(3))) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceid = "";
                    try {
                        // getDeviceId can throw SecurityException when the phone permission is
                        // missing; the catch keeps deviceid as "" so the request is still sent.
                        deviceid = tm.getDeviceId();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    Map<String, String> paramters = new HashMap<String, String>();
                    if (mAreaBean != null) {
                        paramters.put("area", mAreaBean.NAME);
                    }
                    paramters.put("token", PreferencesUtils.getString(MyAppScreenFragment.this.getContext(), "tokenCacheKey", ""));
                    paramters.put("appVersion", appbean.getVERSION());
                    paramters.put("appType", appbean.getTYPE());
                    paramters.put("appId", appbean.getAPP_ID().toString());
                    paramters.put("appEN", appbean.getNAME_EL());
                    paramters.put("publicstate", appbean.getPUBLICSTATE());
                    paramters.put("terminalId", deviceid);

                    // The server base comes from the cached ip and port preferences plus
                    // UrlConfig2017.workplace, and the endpoint path is appended at the call.
                    String mServerUrl = "http://" +
                            PreferencesUtils.getString(context, "ip") + ":" +
                            PreferencesUtils.getString(context, "port") +
                            UrlConfig2017.workplace;
                    // Both callbacks are empty, so the outcome of this report never affects the
                    // launch that follows.
                    NoHttpCallBack.getInstance().requestStringPost(context, 0, null, paramters, mServerUrl + "/rest/client/app/use", new NoHttpListener<String>() {

                        @Override
                        public void onSucceed(int what, String response) {

                        }

                        @Override
                        public void onFailed(int what, com.caldanor.component.nohttp.rest.Response<String> response) {

                        }
                    }, false, false);
                }

                // NATIVE apps launch directly only when the installed versionCode matches the
                // server VERSION_CODE exactly; otherwise an update dialog is shown, and an app
                // that is not installed is downloaded.
                if ("NATIVE".equals(appbean.TYPE)) {
                    boolean isInstall = MyTools.isAppInstalled(context, appbean.STARTINFO);
                    if (isInstall) {
                        PackageManager manager = context.getPackageManager();
                        try {
                            PackageInfo info = manager.getPackageInfo(appbean.STARTINFO, 0);
                            int versionCode = info.versionCode;

                            // The int is turned into text before comparing: installed 12 with
                            // VERSION_CODE "12" launches, while "13" or "11" both lead to an
                            // update dialog, since any difference counts.
                            if ((versionCode + "").equals(appbean.VERSION_CODE)) {
                                MyTools.startPlatformApp(context, appbean.STARTINFO, appbean.ACTIVITY, "");
                            } else {
                                //版本不对时判断是否强制升级..
                                if ("湖南".equals(AreaEnum.getName(3))) {
                                    // FORCE_UPDATE equal to 1 selects the dialog with no decline
                                    // button, so the app cannot be opened until it is updated.
                                    if (appbean.FORCE_UPDATE==1){
                                        showForceupdateNativeDialog(appbean);
                                    }else {

                                        showStartOrUpdateDialog2(appbean);
                                    }
                                } else {

                                    // Outside the region check, the one-argument dialog is used,
                                    // which starts the download through startDownload and reports
                                    // its state by toast.
                                    showStartOrUpdateDialog(appbean);
                                }
                            }


                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        new ApkDownload().Download(context, appbean, false);
                    }
                } else if ("WEB".equals(appbean.TYPE)) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", appbean.STARTINFO);
                    context.startActivity(intent);
                } else if (("LIGHT").equals(appbean.TYPE)) {
                    // A LIGHT app counts as installed when its folder named by STARTINFO exists
                    // under the app's www/light directory; otherwise it is downloaded like a
                    // missing native app.
                    File file = new File(BaseApplication.APP_SDCARD_DIR + "/www/light/" + appbean.STARTINFO);
                    if (file.exists()) { // 轻应用存在

                        // The loop stops at the first QYY record with the same name and appid
                        // whose version is lower than VERSION_CODE, and canOpen stays false only
                        // then. Example: a record with version 3 and VERSION_CODE "4" gives 4 > 3,
                        // so a dialog is shown and nothing opens here; with "3" no record matches
                        // and the app opens. An empty list leaves canOpen true.
                        boolean canOpen = true;
                        for (int i = 0; i < MyAppScreenFragment.this.list.size(); i++) {
                            if (MyAppScreenFragment.this.list.get(i).getName().equals(appbean.STARTINFO)
                                    && Integer.parseInt(appbean.VERSION_CODE) > MyAppScreenFragment.this.list.get(i).getVersion()
                                    && MyAppScreenFragment.this.list.get(i).getAppid() == appbean.APP_ID) {
                                canOpen = false;
                                // Inside the region check, FORCE_UPDATE picks between the forced
                                // dialog and the three-argument dialog, and the break skips the
                                // generic dialog below.
                                if ("湖南".equals(AreaEnum.getName(3))) {
                                    if (appbean.FORCE_UPDATE==1){
                                        showForceupdateDialog(appbean, appbean.DOWNLOADURL, mMyAppList);
                                    }else {
                                        showStartOrUpdateDialog(appbean, appbean.DOWNLOADURL, mMyAppList);
                                    }
                                    break;
                                }
                                // Outside the region check, the installed version from the
                                // matching record is passed on, so the decline button can compare
                                // it with FORCE_UPDATE.
                                showStartOrUpdateDialog(appbean, appbean.DOWNLOADURL, mMyAppList, MyAppScreenFragment.this.list.get(i).getVersion());
                                break;
                            } else {
                                canOpen = true;
                            }
                        }

                        if (canOpen) {
                            Intent intent = new Intent(context, WebActivity.class);

                            Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
                            // The cached user info JSON is read back so the extra data from
                            // ACTIVITY can be attached before it is serialised again for the page.
                            UserInfo userInfo = gsons.fromJson(PreferencesUtils
                                            .getString(context, "userInfoCacheKey"), UserInfo.class
                            );
                            String name1 = "";
                            // ACTIVITY holds a page path optionally followed by "?" and extra
                            // data. Example: "index.html?a=1" gives data[0] "index.html" and extra
                            // data "a=1"; without a "?", data has one element, the data[1] access
                            // throws, and the catch leaves the extra data unset.
                            String[] data = appbean.ACTIVITY.split("\\?");
                            try {
                                userInfo.setExtraData(data[1]);
                            } catch (Exception E) {
                                E.printStackTrace();
                            }
                            name1 = gsons.toJson(userInfo);
                            // The page is opened from Constant.LIGHT_UNPACK_PATH with the user
                            // info JSON appended unencoded as the userInfo query value; the same
                            // JSON and the page path also travel as the name1 and name2 extras.
                            String url = "file://" + Constant.LIGHT_UNPACK_PATH + data[0] + "?userInfo=" + name1;
                            intent.putExtra("url", url);
                            intent.putExtra("name1", name1);
                            intent.putExtra("name2", data[0]);
                            context.startActivity(intent);
                        } else {
                            return;
                        }
                    } else {
                        new ApkDownload().Download(context, appbean, false);
                    }
                }
            }
        }
    }

    /**
     * Every method reads mMyAppList through the outer fragment at call time, so a list assigned
     * later by setMyAppList is the one drawn.
     */
    class GridAdapter extends BaseAdapter {
        /**
         * The inflater is taken from getContext when the adapter is built, which onCreateView does
         * while the fragment is attached.
         */
        LayoutInflater inflater = LayoutInflater.from(MyAppScreenFragment.this.getContext());

        GridAdapter() {
        }

        public int getCount() {
            return MyAppScreenFragment.this.mMyAppList.size();
        }

        public Object getItem(int position) {
            return MyAppScreenFragment.this.mMyAppList.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Views are reused through a ViewHolder stored as the tag, then filled in two passes:
         * first the label and icon, then the visibility of the appnew badge.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = this.inflater.inflate(R.layout.zsl_item_app_grid, null);
                holder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
                holder.appName = (TextView) convertView.findViewById(R.id.appName);
                holder.appnew = (ImageView) convertView.findViewById(R.id.appnew);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            // Three label cases: the isMore cell shows the fixed add icon, an entry whose isDuban
            // is null or "0" shows its own name and remote icon, and any other isDuban value shows
            // the fixed 督办 label and icon.
            if (MyAppScreenFragment.this.mMyAppList.get(position).isMore) {
                holder.appName.setText("全部应用");
                holder.appIcon.setImageResource(R.drawable.zsl_add_app);
            } else if (MyAppScreenFragment.this.mMyAppList.get(position).isDuban == null ||
                    MyAppScreenFragment.this.mMyAppList.get(position).isDuban.equals("0")) {
                //依据规则 只要判断字段有值 就显示督办标识..
                String name = MyAppScreenFragment.this.mMyAppList.get(position).NAME;
                if (!StringUtils.isBlank(name)) {
                    // Names longer than four characters keep their first two characters, "..", and
                    // the last character; for example "ABCDEF" becomes "AB..F", and a name of four
                    // characters or fewer is shown unchanged.
                    if (name.length() > 4) {
                        name = name.substring(0, 2) + ".." + name.substring(name.length() - 1, name.length());
                    }
                }
                holder.appName.setText(name);
                String iconurl;
                // An ICON starting with "http" (which covers "https") is used as a full address;
                // any other value is treated as a path under the UrlConfig2017 ip, port and
                // workplace.
                if (MyAppScreenFragment.this.mMyAppList.get(position).ICON.startsWith("http") || MyAppScreenFragment.this.mMyAppList.get(position).ICON.startsWith("https")) {
                    iconurl = MyAppScreenFragment.this.mMyAppList.get(position).ICON;
                } else {
                    iconurl = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + "/" + MyAppScreenFragment.this.mMyAppList.get(position).ICON;
                }
                // The launcher icon is shown while the image loads and when loading fails, and
                // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
                Glide.with(context).load(iconurl).apply(
                        new RequestOptions()
                                .placeholder(R.drawable.ic_launcher)
                                .error(R.drawable.ic_launcher)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.appIcon);
            } else {
                holder.appName.setText("督办");
                holder.appIcon.setImageResource(R.drawable.home_duban);
            }

            // The badge stays hidden for the isMore cell, WEB apps and native apps that are not
            // installed; installed NATIVE apps and LIGHT apps show it only when the matching
            // isAppNeedUpdate check reports a newer version.
            if (MyAppScreenFragment.this.mMyAppList.get(position).isMore) {
                holder.appnew.setVisibility(View.GONE);
            } else if ("WEB".equals(MyAppScreenFragment.this.mMyAppList.get(position).TYPE)) {
                holder.appnew.setVisibility(View.GONE);
            } else if ("NATIVE".equals(MyAppScreenFragment.this.mMyAppList.get(position).TYPE)) {
                if (!MyTools.isAppInstalled(context, MyAppScreenFragment.this.mMyAppList.get(position).STARTINFO)) {
                    holder.appnew.setVisibility(View.GONE);
                } else {
                    boolean isNeedUpdate = AppUtils.isAppNeedUpdate(context, MyAppScreenFragment.this.mMyAppList.get(position).STARTINFO, MyAppScreenFragment.this.mMyAppList.get(position).VERSION_CODE);
                    if (isNeedUpdate) {
                        holder.appnew.setVisibility(View.VISIBLE);
                    } else {
                        holder.appnew.setVisibility(View.GONE);
                    }
                }
            } else if ("LIGHT".equals(MyAppScreenFragment.this.mMyAppList.get(position).TYPE)) {
                boolean isNeedUpdate = LightAppUtils.isAppNeedUpdate(context,
                        MyAppScreenFragment.this.mMyAppList.get(position).APP_ID,
                        MyAppScreenFragment.this.mMyAppList.get(position).STARTINFO,
                        MyAppScreenFragment.this.mMyAppList.get(position).VERSION_CODE
                );
                if (isNeedUpdate) {
                    holder.appnew.setVisibility(View.VISIBLE);
                } else {
                    holder.appnew.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        class ViewHolder {
            ImageView appIcon;
            TextView appName;
            ImageView appnew;

            ViewHolder() {
            }
        }
    }

    /**
     * 弹框提醒升级或启动
     */
    public static void showStartOrUpdateDialog(final AppBean appbean, final String url, final List<AppBean> mAppBeanList) {
        // Accepting downloads DOWNLOADURL as APP_ID plus ".zip" through an ApkDownloader bound to
        // the app, passing the grid list along; declining opens a LIGHT app or starts a NATIVE one
        // as it is now.
        new AlertDialog.Builder(context).setMessage("检测到有更新，是否现在更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApkDownloader downloader = new ApkDownloader(context, appbean);
                        downloader.doDownload(appbean.DOWNLOADURL, appbean.APP_ID + ".zip", appbean, mAppBeanList);
                    }
                }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ("LIGHT".equals(appbean.TYPE)) {
                    // Inside the region check, the page is given only the name1 and name2 extras
                    // and no url extra; the extra data is attached only when ACTIVITY contains a
                    // "?".
                    if ("湖南".equals(AreaEnum.getName(3))) {
                        Intent intent = new Intent(context, WebActivity.class);

                        Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
                        UserInfo userInfo = gsons.fromJson(PreferencesUtils
                                        .getString(context, "userInfoCacheKey"), UserInfo.class
                        );
                        String name1 = "";
                        String[] data = appbean.ACTIVITY.split("\\?");
                        if (data.length > 1) {
                            userInfo.setExtraData(data[1]);
                        }
                        name1 = gsons.toJson(userInfo);
                        intent.putExtra("name1", name1);
                        intent.putExtra("name2", data[0]);
                        context.startActivity(intent);

                    } else {
                        // Outside the region check, a different WebActivity opens the page from
                        // the app's own www/light/STARTINFO folder, and an ACTIVITY without "?"
                        // gets "" as its extra data.
                        Intent intent = new Intent(context, com.brivetia.terminal20170418.component.main.main.WebActivity.class);

                        Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
                        UserInfo userInfo = gsons.fromJson(PreferencesUtils
                                        .getString(context, "userInfoCacheKey"), UserInfo.class
                        );
                        String name1 = "";
                        String[] data = appbean.ACTIVITY.split("\\?");
                        String url = "file://" + BaseApplication.APP_SDCARD_DIR + "/www/light/" + appbean.STARTINFO + "/" + data[0];
                        intent.putExtra("url", url);
                        userInfo.setExtraData(data.length > 1 ? data[1] : "");
                        name1 = gsons.toJson(userInfo);
                        intent.putExtra("name1", name1);
                        intent.putExtra("name2", data[0]);
                        context.startActivity(intent);
                    }

                } else if ("NATIVE".equals(appbean.TYPE)) {
                    MyTools.startPlatformApp(context, appbean.STARTINFO, appbean.ACTIVITY, "");
                }

            }
        }).create().show();
    }

    /**
     * Offers only the update button, so the user is never given a way to open the old version from
     * here; the download works as in the three-argument dialog.
     */
    public void showForceupdateDialog(final AppBean appbean, final String url,
                                      final List<AppBean> mAppBeanList) {
        new AlertDialog.Builder(context).setMessage("检测到有更新，是否现在更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApkDownloader downloader = new ApkDownloader(context, appbean);
                        downloader.doDownload(appbean.DOWNLOADURL, appbean.APP_ID + ".zip", appbean, mAppBeanList);
                    }
                }).create().show();
    }
    /**
     * Native counterpart of the forced dialog: the ApkDownloader is built without the app, and the
     * file is saved as NAME plus ".apk" with no grid list.
     */
    public void showForceupdateNativeDialog(final AppBean appbean) {
        new AlertDialog.Builder(context).setMessage("检测到有更新，是否现在更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApkDownloader downloader = new ApkDownloader(context);
                        downloader.doDownload(appbean.DOWNLOADURL, appbean.NAME + ".apk", appbean, null);
                    }
                }).create().show();
    }

    /**
     * Update saves the package as APP_ID plus ".apk"; decline starts the installed app through
     * getActivity, unchanged.
     */
    private void showStartOrUpdateDialog2(final AppBean appbean) {
        new AlertDialog.Builder(context).setMessage("检测到有更新，是否现在更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApkDownloader downloader = new ApkDownloader(context);
                        downloader.doDownload(appbean.DOWNLOADURL, appbean.APP_ID + ".apk", appbean, null);
                    }
                }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyTools.startPlatformApp(getActivity(), appbean.STARTINFO, appbean.ACTIVITY, "");
            }
        }).create().show();
    }

    /**
     * startDownload returns a task id: zero or more means a new download, for which the
     * notification toast is shown, -1 means a download is already running, and other negative
     * values show no toast.
     */
    private void showStartOrUpdateDialog(final AppBean appbean) {
        new AlertDialog.Builder(context).setMessage("检测到有更新，是否现在更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApkDownloader download = new ApkDownloader(context);
                        long taskID = download.startDownload(appbean);
                        if (taskID >= 0) {
                            Util.ToastUtil.showToast(context, "下载已开始，请注意通知栏");
                        } else if (taskID == -1) {
                            Util.ToastUtil.showToast(context, "正在下载中...");
                        }
                    }
                }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A forced update cannot be skipped, so declining simply closes the dialog.
                if (appbean.FORCE_UPDATE == 1) {//强制更新  点击暂不更新不做处理
                    return;
                }
                // The app is started with an Info carrying the UrlConfig2017 ip and port and an
                // empty access key.
                String ip = UrlConfig2017.ip;
                String port = UrlConfig2017.port;
                Info info = new Info();
                info.setIp(ip);
                info.setPort(port);
                info.setAccess_key("");
                MyTools.startPltAppWithAttr(context, appbean.STARTINFO, info, "", null);
            }
        }).create().show();
    }


    /**
     * Update saves the file as NAME plus ".zip", unlike the APP_ID naming of the three-argument
     * dialog.
     */
    private void showStartOrUpdateDialog(final AppBean appbean, final String url, final List<AppBean> mAppBeanList, final int versionCode) {
        new AlertDialog.Builder(context).setMessage("检测到有更新，是否现在更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApkDownloader downloader = new ApkDownloader(context, appbean);
                        downloader.doDownload(appbean.DOWNLOADURL, appbean.NAME + ".zip", appbean, mAppBeanList);
                    }
                }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //非强制更新时，已有版本号不低于 FORCE_UPDATE 才直接打开
                if (appbean.FORCE_UPDATE != 1) {
                    // Here FORCE_UPDATE also acts as a minimum version: FORCE_UPDATE 0 with
                    // installed version 3 opens the app, while FORCE_UPDATE 5 with version 3
                    // closes the dialog without opening it.
                    if (versionCode >= appbean.FORCE_UPDATE) {
                        if ("LIGHT".equals(appbean.TYPE)) {

                            Intent intent = new Intent(context, WebActivity.class);

                            Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
                            UserInfo userInfo = gsons.fromJson(PreferencesUtils
                                            .getString(context, "userInfoCacheKey"), UserInfo.class
                            );
                            String name1 = "";
                            String[] data = appbean.ACTIVITY.split("\\?");
                            name1 = gsons.toJson(userInfo);

                            intent.putExtra("name1", name1);
                            // This page gets the full ACTIVITY, query included, prefixed by
                            // STARTINFO as name2, and no url extra; the user info is serialised
                            // without extra data.
                            intent.putExtra("name2", appbean.STARTINFO + "/" + appbean.ACTIVITY);
                            context.startActivity(intent);

                        } else if ("NATIVE".equals(appbean.TYPE)) {
                            String ip = UrlConfig2017.ip;
                            String port = UrlConfig2017.port;
                            Info info = new Info();
                            info.setIp(ip);
                            info.setPort(port);
                            info.setAccess_key("");
                            MyTools.startPltAppWithAttr(context, appbean.STARTINFO, info, "", null);
                        }
                    } else {
                        return;
                    }

                }


            }
        }).create().show();
    }

    /**
     * The confirming "移除" action sits on the negative button and starts xiugaiDY; "取消" has no
     * listener and only closes the dialog.
     */
    private void showRemoveAppDialog(final AppBean appbean) {
        new AlertDialog.Builder(context).setMessage("确实要移除该应用吗？")
                .setNegativeButton("移除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        xiugaiDY(appbean);
                    }
                }).setPositiveButton("取消", null).create().show();
    }

    /**
     * With more than 8 entries, the grid keeps entries 0 to 6 plus the last one, which is the "all
     * apps" cell. For example, 12 entries keep indices 0–6 and 11, so 8 cells in all. The first
     * branch appends to whatever mMyAppList already holds, while the second makes the caller's
     * list the backing list itself.
     */
    public void setMyAppList(List<AppBean> mMyAppList2) {
        if (mMyAppList2.size() > 8) {//代表有全部应用
            for (int i = 0; i < 7; i++) {
                this.mMyAppList.add(mMyAppList2.get(i));
            }
            this.mMyAppList.add(mMyAppList2.get(mMyAppList2.size() - 1));
        } else {
            this.mMyAppList = mMyAppList2;
        }
    }

   /*
   取消订阅
    */
    private void removeApp(AppBean mAppBean) {
        // The base address comes from the cached ip and port preferences, the same base that
        // xiugaiDY posts to.
        String url = "http://" + PreferencesUtils.getString(getContext(), "ip") + ":" + PreferencesUtils.getString(getContext(), "port") + UrlConfig2017.workplace;

        // When offline, only a toast is shown and no request is sent.
        if (MyTools.isNetworkAvailable(context)) {
            // The common fields come from MyTools.getBaseNetData, and the app id and type name the
            // entry to remove.
            Map<String, String> params = MyTools.getBaseNetData();
            params.put("app", String.valueOf(mAppBean.APP_ID));
            params.put("type", mAppBean.TYPE);
            OkGo.<String>post(url + "/rest/client/userApp/remove2").
                            params(params).
                            execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {

                                    try {
                                        JSONObject jsonObject = new JSONObject(response.body());
                                        // Only code 1004, meaning the account signed in on another
                                        // device, stops the success handling. A body that is not
                                        // JSON is logged and still treated as success.
                                        int code = jsonObject.optInt("code");
                                        if (code == 1004) {
                                            Util.ToastUtil.showToast(getContext(), "此用户已从其他设备登录，如需继续使用，请重新登录");
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Util.ToastUtil.showToast(context, "\"" + mAppBean.NAME + "\"移除成功");
                                    // Subscribers elsewhere listen for these two string tags; both
                                    // are posted on each success.
                                    EventBus.getDefault().post("event_tag_on_myapp_removed");
                                    EventBus.getDefault().post("event_tag_on_qyy_removed");
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    super.onError(response);
                                }

                                @Override
                                public void onStart(Request<String, ? extends Request> request) {
                                    super.onStart(request);
                                }
                            });
        } else {
            Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Unsubscribes an app, then removes it from the device: the server is asked to mark it
     * unsubscribed, and on success a NATIVE app is uninstalled, while any other type has its local
     * files removed and, if that succeeds, is reported through removeApp.
     */
    private void xiugaiDY(AppBean appBean) {
        Gson gson = ((BaseApplication) getContext().getApplicationContext()).getGson();
        AreaBean mAreaBean = null;
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", "");
        try {
            // An empty or malformed area cache leaves mAreaBean null, so the area field is then
            // left out.
            mAreaBean = gson.fromJson(areaJson, AreaBean.class);
        } catch (JsonSyntaxException e1) {
            e1.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        if (mAreaBean != null) {
            map.put("area", mAreaBean.NAME);
        }
        map.put("token", PreferencesUtils.getString(context, "tokenCacheKey", ""));
        ArrayList<IsDingYueBean> listdingyue = new ArrayList<>();
        // The modify field is a JSON array with one element carrying the app id and subscribe "0",
        // which tells the server to drop this subscription.
        IsDingYueBean isDingYueBean = new IsDingYueBean();
        isDingYueBean.setAppID(String.valueOf(appBean.APP_ID));
        isDingYueBean.setSubscribe("0");
        listdingyue.add(isDingYueBean);
        Gson gson1 = new Gson();
        String modify = gson1.toJson(listdingyue);
        map.put("modify", modify);
        String url = "http://" + PreferencesUtils.getString(getContext(), "ip") + ":" + PreferencesUtils.getString(getContext(), "port") + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(context, 0, null, map, url + "/rest/client/userApp/update2", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                try {
                    Gson gson = new Gson();
                    BaseBean bean = gson.fromJson(response, BaseBean.class);
                    boolean error = bean.isError();
                    String msg = bean.getMsg();
                    // A server error shows its message when there is one; nothing is removed
                    // locally in that case.
                    if (error) {
                        if (msg != null) {
                            Util.ToastUtil.showToast(context, bean.getMsg());
                        }
                    } else {
                        if ("NATIVE".equals(appBean.TYPE)) {

                            // Only the uninstall of the STARTINFO package is started here;
                            // removeApp and its events are not reached for NATIVE apps.
                            PackageUtils.uninstallNormal(context, appBean.STARTINFO);//卸载

                        } else {
                            // The light app's files are removed by name, folder and version, and
                            // removeApp runs only when this returns true.
                            boolean isuninstallLightAPP = LightAppUtils.removeLightApp(context, appBean.NAME, appBean.STARTINFO, appBean.VERSION_CODE);
                            if (isuninstallLightAPP) {
                                removeApp(appBean);
                            }
                        }

                    }
                } catch (Exception e) {
                    // Parse failures and runtime errors in the handling are only logged, so the
                    // user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, com.caldanor.component.nohttp.rest.Response<String> response) {

            }
        }, false, true);
    }
}
