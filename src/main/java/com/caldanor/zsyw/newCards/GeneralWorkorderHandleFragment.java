/*
 * Shows work-order pages in a ViewPager with one tab per page, taking pages from fragments and tab
 * titles from works at the same index. onCreateView registers this fragment as HomeFragment's
 * refresh callback, loads the cached user info from preferences and wires the tabs to the pager.
 * Each resume and each refresh posts to the fixed url and only logs the reply. The badge helpers
 * walk fragments by position and expect badges, mBadgeViews and works to have an entry for each
 * page. isShow reports whether the user has no manager or leader role.
 */
package com.caldanor.zsyw.newCards;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import solnodex.Badge;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.android.material.tabs.TabLayout;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.apps.BadgeView;
import com.caldanor.zsyw.apps.UserInfo;
import com.caldanor.zsyw.apps.Workorder;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.main.home.HomeFragment;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneralWorkorderHandleFragment extends Fragment implements HomeFragment.RefreshCallBask{

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Its size sets the page count and bounds both badge loops.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Entry i gives tab i its title and, through getSum, its badge count.
     */
    private List<Workorder.RslistBean> works = new ArrayList<>();
    private List<BadgeView>mBadgeViews=new ArrayList<>();
    private List<Badge> badges = new ArrayList<>();
    MyAdapter adapter;
    private View view;
    private UserInfo userInfo;

    /**
     * Posted on every resume and every refresh with no form parameters.
     */
    String url = "http://mp.example:8450/mp//rest/openApi/report/getDataPage.json?uid=YOUR_REPORT_UID";

    // what == 0 显示布局，其他隐藏
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_workorder, container, false);
        HomeFragment.SetCallBack(this);
        // Parsed from the JSON string cached under userInfoCacheKey; isShow reads its role list.
        userInfo = MyTools.getGson().fromJson(PreferencesUtils.getString(getContext(), "userInfoCacheKey"),
                UserInfo.class);
        initview();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Returns false at the first role containing manager or leader; e.g. roles [staff,
     * area-leader] give false, while a null or empty role list gives true.
     */
    public boolean isShow() {
        if (userInfo.getUserrole() != null && userInfo.getUserrole().size() > 0) {
            for (int i = 0; i < userInfo.getUserrole().size(); i++) {
                if (userInfo.getUserrole().get(i).contains("manager") || userInfo.getUserrole().get(i).contains("leader")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 请求列表数据并打印返回结果
     */
    private void initData() {
        Map<String,String>resParam=new HashMap<>();
        NoHttpCallBack nohttp=NoHttpCallBack.getInstance();
        nohttp.requestStringPost(getActivity(), 0, null,resParam,url , new NoHttpListener<String>() {

            @Override
            public void onSucceed(int what, String result) {
                // The reply is only logged; pages, titles and badges are not updated from it.
                LogUtils.d("获取普通列表数据 = "+result);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Log.d("请求失败",response.getException().getMessage());
            }
        },false,false);
    }

    private void initview() {
        tabLayout = (TabLayout) view.findViewById(R.id.tab);
        viewPager = (ViewPager) view.findViewById(R.id.vp_workorder);
        //注意此处应该使用getChildFragmentManager()
        adapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // A tapped tab moves the pager to its position with smooth scrolling; unselect and
        // reselect do nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), true);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });



    }


    private void setTabBadge() {

        for (int i = 0; i < fragments.size(); i++) {
            Log.e("----","/////////////////"+i);
            // The TabLayout's first child holds the tab views, so child i there is the view of tab
            // i.
            badges.get(i).bindTarget(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i));
            badges.get(i).setBadgeTextSize(10, true);
            // parseInt throws NumberFormatException unless getSum is a whole number; e.g. "12"
            // gives 12, but "12.0" or null throws.
            badges.get(i).setBadgeNumber(Integer.parseInt(works.get(i).getSum()));
            badges.get(i).setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                @Override
                public void onDragStateChanged(int dragState, Badge badge, View targetView) {


                }
            });

        }
    }

    private void setUpTabBadge() {
        for (int i=0;i<fragments.size();i++){
            // Every badge view gets the same fixed count, not a value from works.
            mBadgeViews.get(i).setBadgeCount(12) ;
        }

    }



    @Override
    public void refresh() {
        initData();
    }


    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            //返回POSITION_NONE，防止调用notifyDataSetChanged()时页面不刷新。
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return works.get(position).getTitle();
        }
    }

}
