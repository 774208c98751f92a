/*
 * Shows a one-row grid of four work-order counters taken from a Workorder.RslistBean, and opens or
 * downloads the related app when any counter is tapped. A tap calls downloadApp, which maps the
 * bean's package name to an app ID and posts it to the server. The server's answer is parsed into
 * the appbean field, and message 0 is then sent to handler. The handler checks for the unpacked
 * app under www/light. It downloads the app if it is missing, offers an update dialog if the
 * cached QYY version is older, and otherwise starts WebActivity with the cached user info as JSON.
 * The dialog methods use the static mContext, which is set only in onCreateView, so they need at
 * least one view to have been created first.
 */
package com.caldanor.zsyw.apps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.hn_heyunwei.util.AreaEnum;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.download.ApkDownloader;
import com.brivetia.terminal20170418.component.guangmingtong.download.MyTools;

import droid.app.hp.api.Info;
import droid.app.hp.work.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WorkorderFragment extends Fragment{

    private String title;
    /**
     * Static, so it holds the context of the most recently created fragment view; the static
     * showStartOrUpdateDialog depends on it.
     */
    private static Context  mContext;
    /**
     * Cleared at the start of each downloadApp call and filled by the handler, then passed to the
     * downloader and the dialogs.
     */
    private  List<AppBean> mMyAppList = new ArrayList<>();
    View view;
    private MyRecyclerAdapter adapter;
    /**
     * Only the size of this list matters: getItemCount returns it, while the cell text comes from
     * rslistBean.
     */
    private List<String> list=new ArrayList<>();
    private RecyclerView recyclerView;
    /*zsyw工单*/
    private Workorder.RslistBean rslistBean;
    // 应用信息
    private AppBean appbean;

    /*缓存的QYY应用信息*/
    private  List<QAppBean> listQyy = new ArrayList<>();
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that creates the
     * fragment; onSucceed sends message 0 only after appbean has been assigned.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                // A missing file under www/light means the app is not unpacked yet, so it is
                // downloaded with a null app list and nothing is launched.
                File file = new File(BaseApplication.APP_SDCARD_DIR + "/www/light/" + appbean.STARTINFO);
                if (!file.exists()){
                    new ApkDownloader(getContext(),appbean).doDownload(appbean.DOWNLOADURL, appbean.APP_ID + ".zip", appbean, null);
                }else{
                    mMyAppList.add(appbean);
                    // Reloaded from preferences on every message, so repeated taps do not pile up
                    // duplicate entries.
                    listQyy.clear();
                    // With no "QYY" preference the list stays empty, the loop is skipped and the
                    // app launches directly.
                    if (PreferencesUtils.getString(mContext, "QYY") != null) {
                        Gson gson = new Gson();
                        QAppList qAppList = gson.fromJson(PreferencesUtils.getString(mContext, "QYY"), QAppList.class);
                        listQyy.addAll(qAppList.getList());
                    }
                    for (int i=0;i<listQyy.size();i++) {
                        // All three tests must pass: same start name, same app ID, and a server
                        // VERSION_CODE above the cached version; for example, "5" against cached 3
                        // shows a dialog, while "3" does not. VERSION_CODE must parse as an int,
                        // or parseInt throws.
                        if (listQyy.get(i).getName().equals(appbean.STARTINFO)&&Integer.parseInt(appbean.VERSION_CODE)>listQyy.get(i).getVersion()&&listQyy.get(i).getAppid()==appbean.APP_ID.intValue()) {
                            if ("湖南".equals(AreaEnum.getName(3))) {
                                if (appbean.FORCE_UPDATE == 1) {
                                    showForceupdateDialog(appbean, appbean.DOWNLOADURL, mMyAppList);
                                } else {
                                    showStartOrUpdateDialog(appbean, appbean.DOWNLOADURL, mMyAppList);
                                }
                            } else {
                                    showStartOrUpdateDialog(appbean, appbean.DOWNLOADURL, mMyAppList,listQyy.get(i).getVersion());
                            }
                            // Stops at the first matching entry without launching, so the app
                            // opens only through a dialog button.
                            return;
                        }
                    }
                    Intent intent = new Intent(mContext,WebActivity.class);
                    Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
                    UserInfo userInfo = gsons.fromJson(PreferencesUtils.getString(mContext, "userInfoCacheKey"), UserInfo.class);
                    // split takes a regex, so '?' is escaped; "index.html?a=1" gives data[0]
                    // "index.html" and data[1] "a=1". The Hunan branch reads data[1], so it needs
                    // ACTIVITY to contain a '?'.
                    String[] data = appbean.ACTIVITY.split("\\?");
                    if("湖南".equals(AreaEnum.getName(3))){
                        userInfo.setExtraData(data[1]);
                        String user = gsons.toJson(userInfo);
                        // The user JSON is appended to the file URL as it stands, without URL
                        // encoding.
                        String url = "file://" + BaseApplication.APP_SDCARD_DIR + "/www/light/" + data[0] +"?userInfo=" + user;

                        intent.putExtra("url", url);
                        intent.putExtra("name1", user);
                        intent.putExtra("name2", data[0]);
                    }else{
                        // Outside Hunan the extra data is the part before '?', and name2 carries
                        // the start folder joined to the full ACTIVITY.
                        userInfo.setExtraData(data[0]);
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        String user = gson.toJson(userInfo);
                        intent.putExtra("name1", user);
                        Log.e("------------------", user + "--");
                        intent.putExtra("name2", appbean.STARTINFO + "/" + appbean.ACTIVITY);
                    }
                    mContext.startActivity(intent);
                }
            }
        }
    };

    /**
     * The framework recreates fragments through this constructor; rslistBean then stays null, and
     * the grid shows no cells.
     */
    public WorkorderFragment(){ }

    public WorkorderFragment( Workorder.RslistBean rslistBean){
        super();
        this.rslistBean=rslistBean;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_worker,container,false);
        initview();
        // Set after initview; the adapter keeps its own context from getActivity instead.
        mContext=getContext();
        return view;
    }

    private void initview() {

            list.clear();
            // Four placeholder entries match the four cases in onBindViewHolder.
            for (int i=0;i<4;i++){
                list.add("2333");
            }
            adapter=new MyRecyclerAdapter(getActivity(),list);
            recyclerView=(RecyclerView)view.findViewById(R.id.rv);
            // A span count of 4 puts all four counters in a single row.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),4);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setAdapter(adapter);
    }

    class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyViewHolder>{
        int count = 0;
        private Context mContext;
        private LayoutInflater inflater;
        private List<String> mDatas;

        public MyRecyclerAdapter(Context context, List<String> datas){
            this.mContext = context;
            this.mDatas = datas;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

            View view = inflater.inflate(R.layout.item_workorder,parent,false);

            final MyViewHolder holder = new MyViewHolder(view);

            // Every cell runs the same lookup with rslistBean's package name, whatever its
            // position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    downloadApp(rslistBean.getPackageName());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            Log.e("adapter","---------------.....------------"+ rslistBean.getDaishouli());
            // Positions 0 to 3 map to pending acceptance, pending handling, about to time out and
            // timed out.
            switch (position) {
                case 0:
                    holder.tv1.setText(rslistBean.getDaishouli());
                    holder.tv2.setText("待受理");
                    break;
                case 1:
                    holder.tv1.setText(rslistBean.getDaichuli());
                    holder.tv2.setText("待处理");
                    break;
                case 2:
                    holder.tv1.setText(rslistBean.getJijiangchaoshi());
                    holder.tv2.setText("即将超时");
                    break;
                case 3:
                    holder.tv1.setText(rslistBean.getYichaoshi());
                    holder.tv2.setText("已超时");
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero while rslistBean is null, so onBindViewHolder never runs against a null
            // bean.
            return rslistBean == null ? 0 : mDatas.size();
        }

         class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv1;
            TextView tv2;

            public MyViewHolder(View view)
            {
                super(view);
                tv1 = (TextView) view.findViewById(R.id.tv_num);
                tv2 = (TextView) view.findViewById(R.id.tv_content);
            }
        }
    }

    //查询应用信息并打开或下载
    private void downloadApp(String packagename) {
        mMyAppList.clear();
        String appID;
        // Known package names map to fixed app IDs; any other name falls back to the third ID.
        if (packagename.equals("gzgdApp")){
            appID = "4001013";
        }else if (packagename.equals("tsgdApp")){
            appID = "4003003";
        }else{
            appID = "59106";
        }
        Map<String, String> resParam = new HashMap<>();
        // A null default is passed explicitly, so a missing token is sent as null.
        resParam.put("token", PreferencesUtils.getString(getActivity(), "tokenCacheKey", null));
        resParam.put("area", "湖南");
        resParam.put("appID", appID);
        String url = "http://" + PreferencesUtils.getString(getContext(), "ip") + ":"
                + PreferencesUtils.getString(getContext(), "port")
                + UrlConfig2017.workplace;

        NoHttpCallBack.getInstance().requestStringPost(getActivity(), 0, null, resParam, url + "/rest/client/app/info2", new NoHttpListener<String>() {

            @Override
            public void onSucceed(int what, String response) {
                try {
                    JSONObject jb = new JSONObject(response);
                    // optBoolean returns false when "error" is absent, so only an explicit true
                    // stops here.
                    if (jb.optBoolean("error")) {
                        Util.ToastUtil.showToast(getContext(), "未查询到该应用");
                        return;
                    }
                    // Assigned before the message is sent because the handler reads the field, not
                    // the message.
                    appbean = MyTools.getGson().fromJson(response, AppBean.class);
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {

                }

                Log.d("appVerifyDetailActivity", "应用-->" + response);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, true);
    }

    /**
     * Positive downloads the zip named by APP_ID; negative launches the installed version by TYPE,
     * and types other than LIGHT or NATIVE do nothing.
     */
    public static void showStartOrUpdateDialog(final AppBean appbean, final String url, final List<AppBean> mAppBeanList) {
        new AlertDialog.Builder(mContext).setMessage("检测到有更新，是否现在更新？").setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new ApkDownloader(mContext,appbean).doDownload(appbean.DOWNLOADURL, appbean.APP_ID + ".zip", appbean, mAppBeanList);
            }
        }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if("LIGHT".equals(appbean.TYPE)){
                    if("湖南".equals(AreaEnum.getName(3))){
                        Intent intent = new Intent(mContext,WebActivity.class);
                        Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
                        UserInfo userInfo = gsons.fromJson(PreferencesUtils.getString(mContext, "userInfoCacheKey"), UserInfo.class);
                        String[] data = appbean.ACTIVITY.split("\\?");
                        // Like the handler, this branch needs a '?' in ACTIVITY.
                        userInfo.setExtraData(data[1]);
                        String user = gsons.toJson(userInfo);

                        intent.putExtra("name1", user);
                        intent.putExtra("name2", data[0]);
                        mContext.startActivity(intent);
                    }else{
                        Intent intent_web = new Intent(mContext, com.brivetia.terminal20170418.component.main.main.WebActivity.class);
                        Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
                        UserInfo userInfo = gsons.fromJson(PreferencesUtils.getString(mContext, "userInfoCacheKey"), UserInfo.class);
                        String[] data = appbean.ACTIVITY.split("\\?");
                        // Unlike the handler's Hunan path, this URL includes the STARTINFO folder
                        // before the page.
                        String url = "file://" + BaseApplication.APP_SDCARD_DIR + "/www/light/" + appbean.STARTINFO + "/" +data[0];
                        intent_web.putExtra("url", url);
                        userInfo.setExtraData(data[1]);
                        String user = gsons.toJson(userInfo);
                        intent_web.putExtra("name1", user);
                        intent_web.putExtra("name2", data[0]);
                        mContext.startActivity(intent_web);
                    }

                }else if ("NATIVE".equals(appbean.TYPE)) {
                    // NATIVE apps start through the platform launcher with STARTINFO and ACTIVITY,
                    // passing an empty extra argument.
                    com.brivetia.terminal20170418.common.utils.MyTools.startPlatformApp(mContext, appbean.STARTINFO, appbean.ACTIVITY, "");
                }
            }
        }).create().show();
    }

    /**
     * Shown in Hunan when FORCE_UPDATE is 1; it offers only an update button.
     */
    public  void showForceupdateDialog(final AppBean appbean, final String url,final List<AppBean> mAppBeanList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setMessage("检测到有更新，是否现在更新？").setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new ApkDownloader(mContext,appbean).doDownload(appbean.DOWNLOADURL, appbean.APP_ID + ".zip", appbean, mAppBeanList);
            }
        });

        builder.create().show();
    }

    /**
     * Used outside Hunan; the versionCode argument is the cached QYY version, and the download zip
     * is named by NAME rather than APP_ID.
     */
    private void showStartOrUpdateDialog(final AppBean appbean, final String url,final List<AppBean> mAppBeanList,final int versionCode) {
        new AlertDialog.Builder(mContext).setMessage("检测到有更新，是否现在更新？").setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new ApkDownloader(mContext,appbean).doDownload(appbean.DOWNLOADURL, appbean.NAME + ".zip", appbean, mAppBeanList);
            }
        }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining does nothing when FORCE_UPDATE is 1. Otherwise FORCE_UPDATE acts as a
                // minimum version: with 4, cached version 3 returns without launching, while 5
                // launches.
                if(appbean.FORCE_UPDATE != 1 ){
                    if (versionCode < appbean.FORCE_UPDATE){
                        return;
                    }
                    if("LIGHT".equals(appbean.TYPE)){
                        Intent intent = new Intent(mContext,WebActivity.class);
                        Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
                        UserInfo userInfo = gsons.fromJson(PreferencesUtils.getString(mContext, "userInfoCacheKey"), UserInfo.class);
                        String[] data = appbean.ACTIVITY.split("\\?");
                        String user = gsons.toJson(userInfo);
                        intent.putExtra("name1", user);
                        // name2 carries the full ACTIVITY string, query included, after the start
                        // folder.
                        intent.putExtra("name2", appbean.STARTINFO +"/" + appbean.ACTIVITY);
                        mContext.startActivity(intent);
                    }else if ("NATIVE".equals(appbean.TYPE)) {
                        // The native launch gets the static server IP and port and an empty access
                        // key.
                        String ip =UrlConfig2017.ip;
                        String port = UrlConfig2017.port;
                        Info info2 = new Info();
                        info2.setIp(ip);
                        info2.setPort(port);
                        info2.setAccess_key("");
                        com.brivetia.terminal20170418.common.utils.MyTools.startPltAppWithAttr(mContext,  appbean.STARTINFO, info2, "", null);
                    }
                }
            }
        }).create().show();
    }
}
