/*
 * Shows the user's app list, fetched from a server, as up to nine icons in one row and, when the
 * list is longer, a second screen of the remaining apps. onCreate registers a receiver on the host
 * activity and starts the first load; the "app" and "apps" broadcasts run the same load again, and
 * onDestroy unregisters the receiver. Each successful response replaces the child fragments in the
 * two frames and switches which group of views is visible. The three AppBean lists are shared
 * state that every response clears before refilling, except a code 1004 response, which returns
 * first. Tapping the add icon or add text opens AllAppActivity.
 */
package com.brivetia.terminal20170418.component.main.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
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
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.home.myapp.HomePageAppFragment;
import com.brivetia.terminal20170418.component.main.home.myapp.OtherAppScreenFragment;
import com.brivetia.terminal20170418.component.main.home.myapp.activity.AllAppActivity;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loading starts in onCreate, but the success handler uses view fields assigned in onCreateView,
 * so it relies on the view existing by the time a response arrives.
 */
public class MyAppFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 编辑
     */
    private LinearLayout editApp;
    /**
     * 添加图标
     */
    private ImageView addIcon;
    /**
     * container
     */
    private LinearLayout mContainer;
    /**
     * 添加文字
     */
    private TextView addText;

    private FragmentManager manager;

    private FragmentTransaction ft;
    private LinearLayout moreOtherApp;

    private LinearLayout lineLayoutOtherApp;
    private FrameLayout otherappFramed;

    /**
     * Two groups of views toggle together. reminderApp and otherappFramed are visible only when
     * more than eight apps come back; bgFrame, bgLine and moreOtherApp are visible in every other
     * case.
     */
    private TextView reminderApp;
    private FrameLayout bgFrame;
    private View bgLine;

    /**
     * 首页中请求到的app
     */
    List<AppBean> mAppBeanList =new ArrayList<>();

    /**
     * 首页展示的前8个app
     */
    List<AppBean> commonAppBeanList =new ArrayList<>();

    /**
     * 第8个之后的其他app
     */
    List<AppBean> otherBeanList =new ArrayList<>();


    /**
     * Registers on the host activity rather than the fragment's context, so onDestroy must
     * unregister from that same activity.
     */
    public void initBroadcast(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jb");
        intentFilter.addAction("app");
        intentFilter.addAction("apps");
        getActivity().registerReceiver(broadcastReceiver,intentFilter);
    }

    /**
     * The "jb" action is matched but does nothing; "app" and "apps" both trigger a full reload of
     * the list.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("jb")){

            }else if(intent.getAction().equals("app")){
                loadDataFromNet();


            }else if(intent.getAction().equals("apps")){
                loadDataFromNet();

            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration and the first load happen once per fragment instance, so the receiver stays
        // active until onDestroy, across view recreation.
        super.onCreate(savedInstanceState);
        initBroadcast();//初始化广播
        loadDataFromNet();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root layout_ attributes in the XML are not applied to the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_my_app, null);
        editApp = view.findViewById(R.id.edit_app);
        mContainer = view.findViewById(R.id.container);
        lineLayoutOtherApp = view.findViewById(R.id.lineLayout_other_app);
        moreOtherApp = view.findViewById(R.id.more_other_app);
        reminderApp = view.findViewById(R.id.reminder_app);
        otherappFramed = view.findViewById(R.id.otherappFramed);
        bgFrame = view.findViewById(R.id.bg_frame);
        bgLine = view.findViewById(R.id.bg_line);
        addIcon=view.findViewById(R.id.add_icon);
        addText=view.findViewById(R.id.add_text);
        // Both views share this fragment's single onClick handler.
        addIcon.setOnClickListener(this);
        addText.setOnClickListener(this);
        return view;

    }

    // 从我的应用界面 进入全部应用
    @Override
    public void onClick(View v) {
        // The two ids fall through to the same case, so either tap starts AllAppActivity; other
        // ids are ignored.
        switch (v.getId()){
            case R.id.add_icon:
            case R.id.add_text:
                Intent intent=new Intent(context, AllAppActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }




    /**
     * Builds the POST parameters from cached preferences and hands the response to a callback that
     * rebuilds the child fragments and visibility.
     */
    private void loadDataFromNet(){
        Gson gson = ((BaseApplication) getActivity().getApplicationContext()).getGson();
        String areaJson = PreferencesUtils.getString(this.getContext(), "areaBeanCacheKey", "");
        AreaBean mAreaBean = null;
        // If the cached area JSON fails to parse, the exception is printed and mAreaBean stays
        // null, so the area parameter is left out.
        try {
            mAreaBean = gson.fromJson(areaJson, AreaBean.class);


        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        String type = "daily";
            Map<String, String> map = new HashMap<>();
            if (null != mAreaBean) {
                map.put("area", mAreaBean.NAME);
            }
            map.put("token", PreferencesUtils.getString(this.getContext(), "tokenCacheKey", ""));
            map.put("business", type);
            map.put("business", "");
            map.put("devicetype", "phone");
            // The host and port come from cached preferences, and the workplace base path is
            // appended; the endpoint path is added in the call below.
            String url = "http://" + PreferencesUtils.getString(this.getContext(), "ip") + ":" + PreferencesUtils.getString(this.getContext(), "port")+ UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(this.getContext(), 0, null, map, url + "/rest/client/userApp/list2", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
            Log.d("applist------",response);

                String arrayStringBody = null;
                try {
                    JSONObject jobj = new JSONObject(response);

                    // Code 1004 shows a toast and returns before any list is cleared, so the
                    // previous icons stay on screen.
                    if (jobj.optInt("code") == 1004) {
                        //多次登录提示
                        Util.ToastUtil.showToast(getActivity(), "此用户已从其他设备登录，如需继续使用，请重新登录");
                        return;
                    }
                    // A missing "error" or "list" key throws JSONException and lands in the catch
                    // below, even after the lists were cleared here.
                    if (!jobj.getBoolean("error")) {//返回值为无异常错误
                        mAppBeanList.clear();
                        commonAppBeanList.clear();
                        otherBeanList.clear();
                        JSONArray jArray = jobj.getJSONArray("list");
                        // Only the raw array text is kept here; it is turned into AppBean objects
                        // after the try, once the error paths are ruled out.
                        arrayStringBody = jArray.toString();//得到list数组的字符串数据
                    }else {
                        //返回异常
                        mAppBeanList.clear();
                        commonAppBeanList.clear();
                        otherBeanList.clear();
                        //添加“添加应用”项
                        mAppBeanList.add(new AppBean(true,true));
                        HomePageAppFragment homePageAppFragment = new HomePageAppFragment();
                        homePageAppFragment.setMyAppList(commonAppBeanList);
                        getChildFragmentManager().beginTransaction().replace(R.id.container, homePageAppFragment).commitAllowingStateLoss();
                    }
                } catch (JSONException e) {
                    //json解析异常
                    mAppBeanList.clear();
                    commonAppBeanList.clear();
                    otherBeanList.clear();
                    //添加“添加应用”项
                    mAppBeanList.add(new AppBean(true,true));
                    HomePageAppFragment homePageAppFragment = new HomePageAppFragment();
                    homePageAppFragment.setMyAppList(commonAppBeanList);
                    getChildFragmentManager().beginTransaction().replace(R.id.container, homePageAppFragment).commitAllowingStateLoss();
                    e.printStackTrace();
                }
                // TextUtils.isEmpty treats null as empty. An empty array "[]" is not empty text,
                // so it is parsed into a list of size 0 and the first branch sets the container
                // width to 0.
                if (!TextUtils.isEmpty(arrayStringBody)) {
                    Gson gson = new Gson();
                    // Replaces the list object instead of refilling it, so the one cleared earlier
                    // is discarded.
                    mAppBeanList = gson.fromJson(arrayStringBody, new TypeToken<List<AppBean>>() {
                    }.getType());
                    int size = mAppBeanList.size();
                    // The container width is 30dp per app. For example, 5 apps at density 2 give
                    // dp2px(30) = 60, so the width is 300px.
                    if (size < 8) {
                        //集合中少于8个不显示更多的标签
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(30) * mAppBeanList.size(), ViewGroup.LayoutParams.WRAP_CONTENT);
                        mContainer.setLayoutParams(params);
                        //动态生成所要显示的个数的appIcon
                        HomePageAppFragment homePageAppFragment = new HomePageAppFragment();
                        homePageAppFragment.setNum(mAppBeanList.size());
                        homePageAppFragment.setMyAppList(mAppBeanList);
                        //加载子标签
                        getChildFragmentManager().beginTransaction().replace(R.id.container, homePageAppFragment).commitAllowingStateLoss();
                        otherappFramed.setVisibility(View.GONE);//隐藏显示非常用应用的标签的部位
                        reminderApp.setVisibility(View.GONE);//隐藏显示非常用应用标题的部位
                        bgLine.setVisibility(View.VISIBLE);
                        moreOtherApp.setVisibility(View.VISIBLE);//显示显示其他应用的标签的部位
                        bgFrame.setVisibility(View.VISIBLE);
                    } else if(size == 8){
                        //集合中等于8个不显示更多的标签
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(30) * mAppBeanList.size(), ViewGroup.LayoutParams.WRAP_CONTENT);
                        mContainer.setLayoutParams(params);
                        //动态生成所要显示的个数的appIcon
                        HomePageAppFragment homePageAppFragment = new HomePageAppFragment();
                        homePageAppFragment.setNum(mAppBeanList.size());
                        homePageAppFragment.setMyAppList(mAppBeanList);
                        //加载子标签
                        getChildFragmentManager().beginTransaction().replace(R.id.container, homePageAppFragment).commitAllowingStateLoss();
                        otherappFramed.setVisibility(View.GONE);//隐藏显示非常用应用的标签的部位
                        reminderApp.setVisibility(View.GONE);//隐藏显示非常用应用标题的部位
                        bgLine.setVisibility(View.VISIBLE);
                        moreOtherApp.setVisibility(View.VISIBLE);//显示显示其他应用的标签的部位
                        bgFrame.setVisibility(View.VISIBLE);
                    } else if(size > 8){
                        //这个类主要显示的是mAppBeanList的前8个datas
                        //添加“添加应用”项
                        mAppBeanList.add(new AppBean(true,true));
                        // add(i, …) and add(i-8, …) are valid only because both target lists were
                        // cleared above, so each index equals the list's current size. For 10 apps
                        // the list holds 11 items: indices 0–7 go to commonAppBeanList, and 8, 9
                        // and the placeholder at 10 go to otherBeanList at positions 0–2.
                        for(int i=0 ; i < mAppBeanList.size() ; i++){
                            //遍历集合
                            if(i<=7){
                                //将前8个appBean对象添加至commonAppBeans集合中
                                commonAppBeanList.add(i,mAppBeanList.get(i));
                            }else{
                                //将第9个到倒数第一个之间的数据添加至otherBeans集合中
                                otherBeanList.add(i-8,mAppBeanList.get(i));
                            }
                        }
                        //末尾添加“添加应用”项
                        commonAppBeanList.add(new AppBean(true,true));
                        //集合中大于8个显示更多的标签
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(30) * 9, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mContainer.setLayoutParams(params);
                        //加载前8个appIcon
                        HomePageAppFragment homePageAppFragment = new HomePageAppFragment();
                        homePageAppFragment.setNum(9);
                        homePageAppFragment.setMyAppList(commonAppBeanList);
                        //加载子标签
                        getChildFragmentManager().beginTransaction().replace(R.id.container, homePageAppFragment).commitAllowingStateLoss();
                        //隐藏更多按钮
                        bgFrame.setVisibility(View.GONE);
                        bgLine.setVisibility(View.GONE);
                        moreOtherApp.setVisibility(View.GONE);
                        //加载其他常用应用图标
                        otherappFramed.setVisibility(View.VISIBLE);//显示非常用应用的标签的部位
                        reminderApp.setVisibility(View.VISIBLE);//显示显示非常用应用标题的部位
                        //加载子标签（其他常用应用图标）
                        OtherAppScreenFragment otherAppFragment = new OtherAppScreenFragment();
                        otherAppFragment.setMyAppList(otherBeanList);
                        getChildFragmentManager().beginTransaction().replace(R.id.otherappFramed, otherAppFragment).commitAllowingStateLoss();
                    }
                } else {
                    //暂无数据，加载子标签（暂无数据）
                    otherappFramed.setVisibility(View.GONE);//隐藏显示非常用应用的标签的部位
                    reminderApp.setVisibility(View.GONE);//隐藏显示非常用应用标题的部位
                    bgLine.setVisibility(View.VISIBLE);
                    moreOtherApp.setVisibility(View.VISIBLE);//显示显示其他应用的标签的部位
                    bgFrame.setVisibility(View.VISIBLE);
                }
            }

            // A network failure is ignored, so the lists and views keep whatever the last response
            // produced.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, and runs before super.onDestroy while
        // getActivity() still returns the host.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 30dp at density 2.75 is 82.5,
     * plus 0.5 gives 83.
     */
    private int dp2px(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


}
