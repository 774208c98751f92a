/*
 * Loads the user's apps from the server and shows them as a paged ViewPager, with four apps per
 * page. onCreateView registers with EventBus, builds the pager adapter over mMyAppFragment2017List
 * and starts loadDataFromNet. On success, the response's "list" array replaces mAppBeanList, one
 * extra AppBean(true) is appended, and reCalculate splits the result into pages. Each page becomes
 * a MyAppScreenFragment inside the same fragment list the adapter holds. The final list is also
 * cached as JSON under "myappCacheKey". refresh repeats the load, and onDestroyView unregisters
 * from EventBus, pairing with the register call in onCreateView.
 */
package com.brivetia.terminal20170418.component.main.home.myapp;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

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
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.IModular;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAppFragment extends BaseFragment implements IModular {
    View fragmentView;
    ViewPager mViewPager;
    MyAppPagerAdapter mMyAppPagerAdapter;
    final String tag = "我的应用";
    /**
     * Page size used by reCalculate to split mAppBeanList.
     */
    final int eachPageAppCount = 4;

    public MyAppFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroyView. EventBus rejects a second registration
        // of the same subscriber, so each view creation must be matched by a destruction.
        EventBus.getDefault().register(this);     // eventbus注册
        fragmentView = inflater.inflate(R.layout.fragment_myappcontainer, container, false);
        mViewPager = fragmentView.findViewById(R.id.zslmyappviewpager);
        mMyAppPagerAdapter = new MyAppPagerAdapter(getChildFragmentManager(),
                mMyAppFragment2017List);
        mViewPager.setAdapter(mMyAppPagerAdapter);
        loadDataFromNet();
        return fragmentView;
    }

    List<AppBean> mAppBeanList = new ArrayList<AppBean>();
    List<List<AppBean>> ll = new ArrayList<List<AppBean>>();
    /**
     * The pager adapter keeps this same list, so reCalculate clears and refills it rather than
     * replacing it.
     */
    List<Fragment> mMyAppFragment2017List = new ArrayList<Fragment>();

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);     // eventbus解绑
        super.onDestroyView();
    }

    /**
     * Rebuilds both the page groups and the page fragments from mAppBeanList.
     */
    private void reCalculate() {
        ll.clear();
        mMyAppFragment2017List.clear();
        int i;
        List<AppBean> tmp = null;
        for (i = 0; i < mAppBeanList.size(); ++i) {
            // Index 0 always starts a new group, so tmp is never null when the next line adds to
            // it. Example: 7 beans give groups of 4 and 3, and so 2 page fragments.
            if (i % eachPageAppCount == 0) {
                tmp = new ArrayList<AppBean>();
                ll.add(tmp);
            }
            tmp.add(mAppBeanList.get(i));
        }
        for (i = 0; i < ll.size(); ++i) {
            Fragment mMyAppFragment = new MyAppScreenFragment();
            ((MyAppScreenFragment) mMyAppFragment).setMyAppList(ll.get(i));
            mMyAppFragment2017List.add(mMyAppFragment);
        }
    }

    private void loadDataFromNet() {
        BaseApplication mApp = (BaseApplication) getActivity().getApplicationContext();
        Gson gson = mApp.getGson();
        // The default "" makes Gson return null, so the area parameter is simply left out.
        String areaJson = PreferencesUtils.getString(getContext(), "areaBeanCacheKey", "");
        AreaBean mAreaBean = null;
        try {
            mAreaBean = gson.fromJson(areaJson, AreaBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("business", "");
        if (mAreaBean != null) {
            map.put("area", mAreaBean.NAME);
        }
        // The token is always sent, as an empty string when nothing is cached.
        map.put("token", PreferencesUtils.getString(getContext(), "tokenCacheKey", ""));
        map.put("type", "");
        map.put("devicetype", "phone");
        String ip = PreferencesUtils.getString(getContext(), "ip");
        String port = PreferencesUtils.getString(getContext(), "port");
        String address = "http://" + ip + ":" + port + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(context, 0, null, map, address + "/rest/client/userApp/list2", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                Log.d(tag, response);
                String arrayStringBody = null;
                try {
                    JSONObject jO = new JSONObject(response);
                    // A response without a "list" array throws here; arrayStringBody stays null
                    // and nothing below runs.
                    JSONArray jArray = jO.getJSONArray("list");
                    arrayStringBody = jArray.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty array "[]" still passes this check: the result is a single page holding
                // only the appended AppBean(true).
                if (!TextUtils.isEmpty(arrayStringBody)) {
                    Gson gson = new Gson();
                    mAppBeanList = gson.fromJson(arrayStringBody, new TypeToken<List<AppBean>>() {
                    }.getType());
                    // Appended after the server's items, so it always lands in the last slot of
                    // the last page.
                    mAppBeanList.add(new AppBean(true));
                    reCalculate();
                    // An IllegalStateException from the pager refresh is only printed, so the
                    // cache below is still written.
                    try {
                        mMyAppPagerAdapter.notifyDataSetChanged();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    //cache
                    String jsonCache = MyTools.getGson().toJson(mAppBeanList);
                    PreferencesUtils.putString(context, "myappCacheKey", jsonCache);
                }
            }

            // Failures change nothing, so the pager keeps its previous pages.
            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, false);
    }

    @Override
    public void refresh() {
        loadDataFromNet();
    }

    @Override
    public void hide() {
    }
}
