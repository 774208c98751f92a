/*
 * Fetches the signed-in user's app list from the server and shows it as one or two child screens
 * on the home page, with a dialog for removing an app. loadDataFromNet builds a POST from the
 * cached area, token and stored ip/port, parses the reply's list and appends a trailing "more"
 * entry. If there are more than seven entries, the first eight go to a MyAppScreenFragment in
 * myappFramed and the rest to an OtherAppScreenFragment in otherappFramed; otherwise all go to the
 * first. A receiver registered in onCreate and unregistered in onDestroy redraws the grid on "jb"
 * and reloads on "app". GridAdapter renders mMyAppList with the card's styling and decides each
 * item's update marker.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.apps.QAppBean;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.common.http.HttpTaskUseNetTool;
import com.brivetia.terminal20170418.common.http.IHttpListener;
import com.brivetia.terminal20170418.common.myViews.MyGridView;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.home.myapp.MyAppScreenFragment;
import com.brivetia.terminal20170418.component.main.home.myapp.OtherAppScreenFragment;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页，我的应用
 * 网格数据从网络获取，GridAdapter getView 给数据赋值
 * 处理应用的移除
 */
public class DoubleGridFragment extends BaseFragment {
    View fragmentView;
    MyGridView mGridView;
    LinearLayout other_linear;
    /**
     * Fixed label string; nothing in this class reads it.
     */
    final String tag = "我的应用";
    FrameLayout otherappFramed;
    View view_other_line;
    /**
     * Only used by the "jb" broadcast, which redraws it when it is non-null.
     */
    GridAdapter mGridAdapter;
    /**
     * setTabBadge binds this badge to a view whenever its flag is true.
     */
    QBadgeView badgeView;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored through the class name, so every instance shares the most recently attached
        // context; the dialog, removeApp and GridAdapter all read it.
        DoubleGridFragment.context = context;
    }


    /**
     * 缓冲fragment位置
     */
    int fragIndex = -1;

    //展示在fragment首页的应用
    List<AppBean> mMyAppList = new ArrayList<>();
    List<String > mMyAppList2 = new ArrayList<>();
    //前八项应用
    List<AppBean> commonAppBeanList = new ArrayList<>();
    //第八项之后的应用
    List<AppBean> otherBeanList = new ArrayList<>();
    List<QAppBean> list= new ArrayList<>();
    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;
    private LinearLayout otherappLayout;

    public List<AppBean> getMyAppList() {
        return mMyAppList;
    }

    /**
     * Replaces the reference, not the contents, so an adapter already built reads the new list on
     * its next redraw.
     */
    public void setMyAppList(List<AppBean> myAppList) {
        mMyAppList = myAppList;
    }

    public DoubleGridFragment() {
    }

    private THpCardModule mHpCardModule;
    private String url;
    private String columns;
    private String name;

    /**
     * Besides filling the fields directly, the module goes into the arguments Bundle, because a
     * fragment recreated by the system gets the no-argument constructor and onCreate then restores
     * the fields from that Bundle.
     */
    public DoubleGridFragment(THpCardModule tHpCardModule) {
        mHpCardModule = tHpCardModule;
        url = mHpCardModule.getServiceUrl();
        columns = mHpCardModule.getGrid_1_columns();
        name = mHpCardModule.getModuleCn();
        Bundle args = new Bundle();
        args.putSerializable("tHpCardModule", tHpCardModule);
        setArguments(args);
    }

    /**
     * Uses the hosting activity, so it must run while attached; onCreate calls it, and onDestroy
     * unregisters the same receiver from the same activity.
     */
    public void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jb");
        intentFilter.addAction("app");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Two actions: "jb" only redraws the existing grid with its current data, while "app"
            // requests the whole list from the server again.
            if (intent.getAction().equals("jb")) {
                if (mGridAdapter != null) {
                    mGridAdapter.notifyDataSetChanged();
                }
            } else if (intent.getAction().equals("app")) {
                loadDataFromNet();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads back the module saved by the one-argument constructor; name chosen here later
            // decides the business type in loadDataFromNet.
            mHpCardModule = (THpCardModule) getArguments().getSerializable("tHpCardModule");
            url = mHpCardModule.getServiceUrl();
            columns = mHpCardModule.getGrid_1_columns();
            name = mHpCardModule.getModuleCn();
        }
        initBroadcast();
        // Runs before onCreateView; the success path of the request writes to other_linear,
        // otherappFramed and view_other_line, which are only assigned once the view is inflated.
        loadDataFromNet();
    }

    @Override
    public void onDestroy() {
        // Must match the registerReceiver call in initBroadcast on the same activity, otherwise
        // the receiver outlives the fragment.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 展示界面
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.zsl_fragment_double, container, false);
        // These three views form the second, "other apps" section; loadDataFromNet makes them
        // visible only when the list is split.
        other_linear = (LinearLayout) fragmentView.findViewById(R.id.otherappLayout);
        otherappFramed = (FrameLayout) fragmentView.findViewById(R.id.otherappFramed);
        view_other_line = fragmentView.findViewById(R.id.otherlineView);
         return fragmentView;
    }

    /**
     * “...”对话框  移除应用
     */
    private void showRemoveAppDialog(final AppBean appbean) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage("确实要移除该应用吗？")
                .setNegativeButton("移除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeApp(appbean);
                    }
                }).setPositiveButton("取消", null).create();
        dialog.show();
    }

    /**
     * 调用网络接口 移除应用
     *
     * @param mAppBean 要移除的应用
     */
    private void removeApp(AppBean mAppBean) {
        //需要传几个值过去后台
        String area = null;
        // If nothing is cached, Gson returns null for a null string, the NAME read throws, and the
        // generic catch leaves area null so it is simply not sent.
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        try {
            AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
        //后台通信参数
        Map<String, String> params = new HashMap<>();
        // APP_ID is sent as its decimal string; type is sent as-is even when null.
        params.put("app", String.valueOf(mAppBean.APP_ID));
        params.put("type", mAppBean.TYPE);
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        // Both callbacks are empty, so a removal changes nothing on screen here; the grid only
        // changes after a later reload, for example through the "app" broadcast.
        new HttpTaskUseNetTool(context, "/rest/client/userApp/remove2", params, new IHttpListener() {
            @Override
            public void onResponse(String result) {

            }

            @Override
            public void onFailure() {

            }

        }).execute("");
    }

    /**
     * 给视图绑定角标
     */
    private void setTabBadge(View view, Boolean k) {
        // Binding happens only when k is true; with false the view keeps whatever badge it had.
        if (k) {
            badgeView.bindTarget(view);
            badgeView.setBadgeTextSize(10, true);
            badgeView.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                @Override
                public void onDragStateChanged(int dragState, Badge badge, View targetView) {
                }
            });
        }
    }

    /**
     * 为网格提供图片和文字
     */
    class ViewHolder {
        RelativeLayout relativeLayout;
        LinearLayout linearLayout;
        TextView mainText;
        TextView appName;
        ImageView appIcon;

        ImageView appnew;
    }

    //网络获取的全部应用
    List<AppBean> mAppBeanList = new ArrayList<>();
    /**
     * Starts true and is not changed here, so getView binds the badge for every item.
     */
    private boolean flag = true;


    /**
     * 网络请求 加载网格数据
     */
    private void loadDataFromNet() {
        Gson gson = ((BaseApplication) getActivity().getApplicationContext()).getGson();
        // Default is an empty string, for which Gson returns null, so the area key is then left
        // out of the request.
        String areaJson = PreferencesUtils.getString(getContext(), "areaBeanCacheKey", "");
        AreaBean mAreaBean = null;
        try {
            mAreaBean = gson.fromJson(areaJson, AreaBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        String businessType;
        // Only a module named exactly as the tool category maps to "tool"; any other or null name
        // maps to "daily".
        if ("工具类".equals(name)) {
            businessType = "tool";
        } else {
            businessType = "daily";
        }
        Map<String, String> map = new HashMap<>();
        if (mAreaBean != null) {
            map.put("area", mAreaBean.NAME);
        }
        // Unlike removeApp, the token is always sent, as an empty string when none is cached.
        map.put("token", PreferencesUtils.getString(getContext(), "tokenCacheKey", ""));
        map.put("business", businessType);
        // A map keeps one value per key, so this later put replaces businessType and the request
        // carries an empty business value.
        map.put("business", "");
        map.put("devicetype", "phone");

        String ip = PreferencesUtils.getString(getContext(), "ip");
        String port = PreferencesUtils.getString(getContext(), "port");

        // Base address comes from the ip and port stored in preferences, followed by the workplace
        // path; the list endpoint is appended on the next line.
        String urlStr = "http://" + ip + ":" + port + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(getContext(), 0, null, map, urlStr + "/rest/client/userApp/list2", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String jsonStr) {
                String arrayStringBody = null;
                try {
                    JSONObject jobj = new JSONObject(jsonStr);
                    // Code 1004 is checked first and returns straight away, leaving the lists and
                    // the child screens as they were.
                    if(jobj.optInt("code")==1004){
                        Util.ToastUtil.showToast(getActivity(), "此用户已从其他设备登录，如需继续使用，请重新登录");
                        return;
                    }
                    // A false "error" flag clears all three lists and keeps the raw "list" array
                    // text for parsing below; a missing "list" throws and takes the catch branch.
                    if (!jobj.getBoolean("error")) {
                        mAppBeanList.clear();
                        commonAppBeanList.clear();
                        otherBeanList.clear();
                        JSONArray jArray = jobj.getJSONArray("list");
                        arrayStringBody = jArray.toString();
                    } else {
                        // On a server-side error the screen shows a single "more" entry, so the
                        // user can still reach the full app list.
                        mAppBeanList.clear();
                        commonAppBeanList.clear();
                        otherBeanList.clear();
                        mAppBeanList.add(new AppBean(true));
                        Log.e("-------------", "--------------------");
                        MyAppScreenFragment mMyAppFragment = new MyAppScreenFragment();
                        mMyAppFragment.setMyAppList(mAppBeanList);
                        getChildFragmentManager().beginTransaction().replace(R.id.myappFramed, mMyAppFragment).commitAllowingStateLoss();
                    }
                } catch (JSONException e) {
                    // Same fallback as the error branch, used when the reply is not valid JSON or
                    // lacks a required key.
                    mAppBeanList.clear();
                    commonAppBeanList.clear();
                    otherBeanList.clear();
                    mAppBeanList.add(new AppBean(true));
                    Log.e("-------------", "--------------------");
                    MyAppScreenFragment mMyAppFragment = new MyAppScreenFragment();
                    mMyAppFragment.setMyAppList(mAppBeanList);
                    getChildFragmentManager().beginTransaction().replace(R.id.myappFramed, mMyAppFragment).commitAllowingStateLoss();
                    e.printStackTrace();
                }
                // Only the success branch sets arrayStringBody, so the error and exception paths
                // skip all of this.
                if (!TextUtils.isEmpty(arrayStringBody)) {
                    Gson gson = new Gson();
                    // Reassigns the field to a fresh list; a child fragment given the previous
                    // list keeps that old object.
                    mAppBeanList = gson.fromJson(arrayStringBody, new TypeToken<List<AppBean>>() {
                    }.getType());
                    // The "more" entry always comes last, so it counts toward the split threshold.
                    mAppBeanList.add(new AppBean(true));
                    // Example: 9 apps from the server plus "more" make 10 entries, so indices 0–7
                    // fill the first screen and 8–9 the second. With 7 apps plus "more" there are
                    // 8 entries; all fit in the first screen, the second gets an empty list, yet
                    // its section is still made visible.
                    if(mAppBeanList.size()>7) {//超过七项时分两屏显示
                        //分条目
                        for (int i = 0; i < mAppBeanList.size(); i++) {
                            // Positional adds only append in order because both lists were cleared
                            // above; entry i goes to slot i, or slot i-8 in the second list.
                            if (i<=7) {
                                //应用项
                                commonAppBeanList.add(i,mAppBeanList.get(i));
                            } else {
                                otherBeanList.add(i-8,mAppBeanList.get(i));
                            }
                        }
                        Log.e("-------------", "--------------------");
                        MyAppScreenFragment mMyAppFragment = new MyAppScreenFragment();
                        mMyAppFragment.setMyAppList(commonAppBeanList);
                        getChildFragmentManager().beginTransaction().replace(R.id.myappFramed, mMyAppFragment).commitAllowingStateLoss();

                        OtherAppScreenFragment otherAppFragment = new OtherAppScreenFragment();
                        otherAppFragment.setMyAppList(otherBeanList);
                        getChildFragmentManager().beginTransaction().replace(R.id.otherappFramed, otherAppFragment).commitAllowingStateLoss();
                        // Reveals the second section, which stays in whatever visibility the
                        // layout gave it when there are seven or fewer entries.
                        other_linear.setVisibility(View.VISIBLE);
                        otherappFramed.setVisibility(View.VISIBLE);
                        view_other_line.setVisibility(View.VISIBLE);
                    }
                    else {//item条数不足。放在上面
                        Log.e("-------------", "--------------------");
                        // Seven or fewer entries, the "more" entry included, so a single screen
                        // holds them all.
                        MyAppScreenFragment mMyAppFragment = new MyAppScreenFragment();
                        mMyAppFragment.setMyAppList(mAppBeanList);
                        getChildFragmentManager().beginTransaction().replace(R.id.myappFramed, mMyAppFragment).commitAllowingStateLoss();
                    }
                }
            }

            // Failures are ignored, so the screen keeps what it showed before.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);

    }

    /**
     * Grid adapter over mMyAppList, styled from the card module passed in; it reads the shared
     * context, list and badge fields of the fragment.
     */
    class GridAdapter extends BaseAdapter {
        private THpCardModule mCardBean;
        /**
         * Built when the adapter is created, so the fragment must be attached at that time.
         */
        LayoutInflater inflater = LayoutInflater.from(getContext());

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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Each new row gets a holder stored as its tag; recycled rows reuse the same
                // holder, so lookups run once per row view.
                convertView = inflater.inflate(R.layout.zsl_item_app_grid, null);
                holder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
                holder.appName = (TextView) convertView.findViewById(R.id.appName);
                holder.appnew = (ImageView) convertView.findViewById(R.id.appnew);
                // 给convertView打个标签
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();

            //是否有边框
            String strHasBorder = mCardBean.getGrid_isHasBorder();
            // Only the exact string "1" counts as bordered; the value is not used further in this
            // method.
            boolean hasBorder = "1".equals(strHasBorder);

            //文字大小
            String strFontSize = mCardBean.getGrid_1_bottomViewFontSize();
            String strFontColor = mCardBean.getGrid_1_bottomViewTextColor();
            String strFontSize1 = mCardBean.getGrid_1_topViewType1FontSize();
            // Reads the bottom text colour, the same value as strFontColor, for the top text.
            String strFontColor1 = mCardBean.getGrid_1_bottomViewTextColor();

            // Top type "1" shows text instead of the icon and applies the top font size and
            // colour.
            if ("1".equals(mCardBean.getGrid_1_topViewType())) {
                holder.mainText.setVisibility(View.VISIBLE);
                holder.appIcon.setVisibility(View.GONE);
                // Integer.parseInt throws on a null or non-numeric size, and Color.parseColor
                // needs a six or eight digit hex value, so the module must carry both as plain
                // numbers and hex without "#".
                holder.mainText.setTextSize(Integer.parseInt(strFontSize1));
                holder.mainText.setTextColor(Color.parseColor("#" + strFontColor1));
            } else {
                holder.mainText.setVisibility(View.GONE);
                holder.appIcon.setVisibility(View.VISIBLE);
            }

            holder.appName.setTextSize(Integer.parseInt(strFontSize));
            holder.appName.setTextColor(Color.parseColor("#" + strFontColor));
            // The "more" entry hides both name and icon; its text and image are still set, so
            // showing them later would show the "all apps" label and add icon.
            if (mMyAppList.get(position).isMore) {//如果是全部应用
                holder.appName.setVisibility(View.GONE);
                holder.appIcon.setVisibility(View.GONE);

                holder.appName.setText("全部应用");
                holder.appIcon.setImageResource(R.drawable.zsl_add_app);
            } else {//则正常加载 用glide
                holder.appName.setText(mMyAppList.get(position).NAME);
                String iconurl;

                if (mMyAppList.get(position).ICON.startsWith("http")) {
                    iconurl = mMyAppList.get(position).ICON;
                } else {
                    iconurl = "http://" + UrlConfig2017.ip +
                            ":" + UrlConfig2017.port +
                            UrlConfig2017.workplace +
                            "/" +
                            mMyAppList.get(position).ICON;
                }
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.ic_launcher);
                options.error(R.drawable.ic_launcher);
                // Placeholder and error both use the launcher icon, so a missing icon still fills
                // the cell; ALL caches both source and resized images on disk.
                options.diskCacheStrategy(DiskCacheStrategy.ALL);

                Glide.with(getContext()).load(iconurl).apply(options).into(holder.appIcon);
            }
            // Called for every row, so with flag true the single badge view is bound again to each
            // row's layout in turn.
            setTabBadge(holder.linearLayout, flag);
            // The update marker is hidden for the "more" entry and WEB apps, and is decided by
            // version for NATIVE and LIGHT types; any other type leaves the recycled view's
            // previous visibility.
            if(mMyAppList.get(position).isMore){
                //如果是全部应用
                holder.appnew.setVisibility(View.GONE);
            }else if("WEB".equals(mMyAppList.get(position).TYPE)){//应用类型为  web
                holder.appnew.setVisibility(View.GONE);
            } else if ("NATIVE".equals(mMyAppList.get(position).TYPE)) {
                //应用类型为  应用
                // 检测应用是否安装 如果app未安装 不显示小红点
                if (!MyTools.isAppInstalled(context, mMyAppList.get(position).STARTINFO)) {
                    holder.appnew.setVisibility(View.GONE);
                } else {
                    // Only reached when MyTools reports the package in STARTINFO as installed;
                    // NameNotFoundException still hides the marker below.
                    PackageManager manager = context.getPackageManager();
                    try {
                        PackageInfo info = manager.getPackageInfo(mMyAppList.get(position).STARTINFO, 0);
                        int versionCode = info.versionCode;
                        // Compares as strings: installed versionCode 12 against "13" shows the
                        // marker, against "12" hides it; any difference, higher or lower, shows
                        // it.
                        if (("" + versionCode).equals(mMyAppList.get(position).VERSION_CODE)) {
                            holder.appnew.setVisibility(View.GONE);
                        } else {
                            holder.appnew.setVisibility(View.VISIBLE);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        holder.appnew.setVisibility(View.GONE);
                    }
                }
            }else if("LIGHT".equals(mMyAppList.get(position).TYPE)){
                // Hidden first, so with an empty list the marker stays hidden.
                holder.appnew.setVisibility(View.GONE);
                //快应用名字
                for(int i=0;i < list.size();i++){
                    Log.e("版本号--2",list.get(i).getVersion()+"---");
                    // An entry matches on name equal to STARTINFO; each entry in the list sets the
                    // marker, whether it matches or not.
                    if(list.get(i).getName().equals(mMyAppList.get(position).STARTINFO)) {
                        // Shown only if the server VERSION_CODE is numerically greater than the
                        // entry's version and the app ids are equal, e.g. server "5" against local
                        // 4 with the same id; parseInt throws on a non-numeric VERSION_CODE.
                        if (Integer.parseInt(mMyAppList.get(position).VERSION_CODE)>list.get(i).getVersion()
                                &&(list.get(i).getAppid()==mMyAppList.get(position).APP_ID)) {
                            holder.appnew.setVisibility(View.VISIBLE);
                        } else {
                            holder.appnew.setVisibility(View.GONE);
                        }
                    }
                    else {//名字不匹配
                        holder.appnew.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }
    }
}
