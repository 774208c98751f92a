/*
 * Shows a tab strip over a pager, with one tab and one child list page per app category. On
 * creation it fills titleList and fragList from a category list cached as JSON in preferences, so
 * tabs can appear before any reply arrives. It then posts a request that sends the cached area and
 * token to the cached ip and port. A successful reply replaces the categories with a leading "全部"
 * entry plus the server list, writes that back to the cache and rebuilds both lists. The adapter
 * holds titleList and fragList, so they are cleared and refilled in place, and the tab layout and
 * adapter are notified after each rebuild.
 */
package com.brivetia.terminal20170418.component.main.more.setting.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.trinea.android.common.util.PreferencesUtils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppType;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.TabPagerAdapter;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppTypeFragment extends BaseFragment {
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager vp;
    private TabPagerAdapter mTabPagerAdapter;
    /**
     * titleList and fragList stay index-aligned: entry i of each comes from the same AppType.
     */
    List<String> titleList = new ArrayList<>();
    List<Fragment> fragList = new ArrayList<>();

    List<AppType> mAppTypeList = new ArrayList<>();//分类应用的类别集合

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.fragment_app_types, container, false);
        mSlidingTabLayout = (SlidingTabLayout) fragmentView.findViewById(R.id.tl);
        vp = (ViewPager) fragmentView.findViewById(R.id.vp);

        /***关联类别列表和fragment列表**/
        mTabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titleList, fragList);
        vp.setAdapter(mTabPagerAdapter);
        mSlidingTabLayout.setViewPager(vp);

        String apptypeCache = PreferencesUtils.getString(context, "appTypeCacheKey", "");
        try {
            //解析类别列表的json
            if ((mAppTypeList = MyTools.getGson().fromJson(apptypeCache,
                    new TypeToken<List<AppType>>() {
                    }.getType())) == null) {
                mAppTypeList = new ArrayList<AppType>();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            mAppTypeList = new ArrayList<AppType>();
        } catch (Exception e) {
            mAppTypeList = new ArrayList<AppType>();
        }


        reInitTitleList(mAppTypeList);
        reInitFragmentList(mAppTypeList);
        mSlidingTabLayout.notifyDataSetChanged();
        mTabPagerAdapter.notifyDataSetChanged();

        loadAppType();

        return fragmentView;
    }

    /***加载类别列表**/
    private void loadAppType() {
        Gson gson = MyTools.getGson();
        String area = null;
        //读取缓存的地域
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        try {
            // With no cached area, fromJson gets null and returns null, so reading NAME throws;
            // the catch leaves area null and the parameter is left out.
            AreaBean mAreaBean = gson.fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
        final Map<String, String> params = new HashMap<>();
        // Area and token are sent only when non-empty.
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }

        // Base address is built from the cached ip, port and workplace path; the list endpoint is
        // appended at the call.
        String url = "http://" +
                PreferencesUtils.getString(context, "ip") + ":"
                + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;

        NoHttpCallBack.getInstance().requestStringPost(context,
                0, null, params, url + "/rest/client/business/list", new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {

                        try {
                            // The reply must be a JSON object whose "list" field holds the
                            // category array; otherwise JSONException is caught below before
                            // clear() runs, leaving the current tabs and cache as they were.
                            JSONArray jarray = new JSONObject(response).getJSONArray("list");
                            List<AppType> tmp = MyTools.getGson().fromJson(jarray.toString(),
                                    new TypeToken<List<AppType>>() {}.getType());
                            //更新类别列表数据
                            mAppTypeList.clear();

                            /***在首位添加一个“全部”类别*/
                            AppType allType=new AppType();
                            // The "全部" entry becomes tab 0. For example, a reply with two
                            // categories yields three tabs: 全部, then the two in server order.
                            allType.APPTYPE_CH="全部";
                            allType.APPTYPE_EN="";
                            mAppTypeList.add(allType);

                            mAppTypeList.addAll(tmp);

                            // The cache stores the list with "全部" already included, so the next
                            // onCreateView shows it without adding it again.
                            String jCache = MyTools.getGson().toJson(mAppTypeList);
                            PreferencesUtils.putString(context,
                                    "appTypeCacheKey", jCache);
                            reInitTitleList(mAppTypeList);
                            reInitFragmentList(mAppTypeList);
                            mSlidingTabLayout.notifyDataSetChanged();
                            mTabPagerAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, false, false);
    }


    /***重新初始化类别名称列表**/
    private void reInitTitleList(List<AppType> appTypes) {
        // A null list clears all titles, leaving no tabs.
        if (appTypes == null) {
            titleList.clear();
            return;
        }
        titleList.clear();
        for (AppType type : appTypes) {
            titleList.add(type.APPTYPE_CH);
        }
    }

    /***重新初始化fragment列表**/
    private void reInitFragmentList(List<AppType> appTypes) {
        if (appTypes == null) {
            fragList.clear();
            return;
        }
        fragList.clear();
        for (AppType type : appTypes) {
            // Each page gets its own AppType, in the same order as the titles.
            fragList.add(new AppTypeListFragment(type));
        }
    }

}
