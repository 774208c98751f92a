/*
 * Shows one tab page per work-order category in a ViewPager and keeps the tabs, pages and tab
 * badges in step with the server's work-order data. onCreateView inflates the layout, registers
 * with HomeFragment for refresh calls, reads the cached user and wires the pager to the tabs.
 * Every onResume or refresh then runs initData, which first redraws from the JSON cached in
 * preferences, then posts the user id to the work-order URL, decrypts the reply on the UI thread,
 * caches it and rebuilds again. The works, fragments and badges lists are shared by index: entry i
 * of each belongs to tab i.
 */
package com.caldanor.zsyw.apps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import solnodex.Badge;
import solnodex.QBadgeView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brivetia.terminal20170418.Des3;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.main.home.HomeFragment;

import droid.app.hp.work.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WorkorderHandleFragment extends Fragment implements HomeFragment.RefreshCallBask {
    private View view;
    /**
     * Pages, categories and badges are kept parallel. initData clears and refills all three
     * together, so index i names the same category in each; the adapter reads fragments for pages
     * and works for titles.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<Workorder.RslistBean> works = new ArrayList<>();
    private List<BadgeView> mBadgeViews = new ArrayList<>();
    private List<Badge> badges = new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    MyAdapter adapter;
    Badge badge;
    private UserInfo userInfo;
    /**
     * Toggles the whole root view: what 0 (data with result code "0") makes it visible, and any
     * other value hides it. Both load paths in initData report through here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);

            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_workorder, container, false);
        // Registers this fragment as HomeFragment's refresh target, so HomeFragment can call
        // refresh() to rerun initData.
        HomeFragment.SetCallBack(this);
        // User info is read once per view creation from the JSON cached under "userInfoCacheKey".
        // initData needs it for the request's userId, and onCreateView runs before onResume, so it
        // is set by then.
        userInfo = MyTools.getGson().fromJson(
                PreferencesUtils.getString(getContext(), "userInfoCacheKey"),
                UserInfo.class);
        // Creates the adapter that initData notifies, so it has to run before the first onResume.
        initview();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, cached data first and then a network request.
        initData();
    }


    /**
     * Returns false as soon as any role string contains "manager" or "leader" as a substring, and
     * true otherwise, including when the role list is null or empty. For example, roles
     * ["area_manager"] give false and ["staff"] give true.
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

    private void initData() {
        try {
            // Reads the decrypted JSON that the last successful reply stored; the empty default
            // covers the case where nothing is stored yet.
            String work = PreferencesUtils.getString(getContext(), "WorkOrder", "");
            Workorder workorder = MyTools.getGson().fromJson(work, Workorder.class);
            if (workorder != null) {
                // Only result code "0" rebuilds the pages, and any other code hides the view. All
                // three lists are cleared first so they stay the same length as the new rslist.
                if (workorder.getResultCode().equals("0")) {
                    works.clear();
                    badges.clear();
                    fragments.clear();
                    works.addAll(workorder.getRslist());
                    for (int i = 0; i < works.size(); i++) {
                        WorkorderFragment workorderFragment = new WorkorderFragment(works.get(i));
                        workorderFragment.setTitle(works.get(i).getTitle());
                        fragments.add(workorderFragment);
                        badges.add(new QBadgeView(getActivity()));
                    }
                    // Shows the view and then tells the adapter. On this cached path badges are
                    // not bound; that happens only after the network reply.
                    handler.sendEmptyMessage(0);
                    adapter.notifyDataSetChanged();
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        } catch (JsonSyntaxException e) {
            // A malformed cache only prints a stack trace and any other exception is dropped. In
            // both cases the network request below still runs.
            e.printStackTrace();
        } catch (Exception e) {

        }
        //网络加载
        Map<String, Object> map = new HashMap<>();
        // The body is a one-key JSON object {"userId": ...} built from the cached user info.
        map.put("userId", userInfo.getEOMSUserId());
        String json = new Gson().toJson(map);
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        String s = "http://" + PreferencesUtils.getString(getContext(), "ip") + ":" + PreferencesUtils.getString(getContext(), "port");
        Request request = new Request.Builder()
                .post(body)
                .url(UrlConfig2017.WORKORDER)
                .build();
        // enqueue runs the call on an OkHttp worker thread, so the callbacks below are not on the
        // UI thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("工单处理", "处理异常");
            }

            @Override
            public void onResponse(Call arg0, final Response arg1)
                    throws IOException {
                final String js = arg1.body().string();

                // Returns early when the fragment is no longer attached, since the UI work below
                // needs the activity.
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The reply is Base64 text. It is decoded to bytes, decrypted with
                            // Des3 in CBC mode using the key and IV bytes given inline, and then
                            // read as UTF-8 JSON.
                            String j = new String(Des3.des3DecodeCBC("YWJj1ZSyw2hpamtsbW5vcHFyc3R1dnd4".getBytes(), "25439768".getBytes(), Base64.decode(js, Base64.DEFAULT)), "UTF-8");
                            Log.e("工单处理", j);
                            Workorder workorder = MyTools.getGson().fromJson(j, Workorder.class);
                            if (workorder.getResultCode().equals("0")) {
                                works.clear();
                                badges.clear();
                                fragments.clear();
                                works.addAll(workorder.getRslist());
                                // Only a decrypted reply with code "0" replaces the cache that the
                                // next initData shows first.
                                PreferencesUtils.putString(getContext(), "WorkOrder", j);
                                for (int i = 0; i < works.size(); i++) {
                                    WorkorderFragment workorderFragment = new WorkorderFragment(works.get(i));
                                    workorderFragment.setTitle(works.get(i).getTitle());
                                    fragments.add(workorderFragment);
                                    badges.add(new QBadgeView(getActivity()));
                                }
                                handler.sendEmptyMessage(0);
                                adapter.notifyDataSetChanged();
                                // Runs after notifyDataSetChanged so that setupWithViewPager has
                                // rebuilt the tabs the badges attach to. An exception from
                                // decryption, parsing or badge numbers is swallowed by the empty
                                // catch below.
                                setTabBadge();
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });

    }

    private void initview() {
        tabLayout = (TabLayout) view.findViewById(R.id.tab);
        viewPager = (ViewPager) view.findViewById(R.id.vp_workorder);
        adapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter and recreates them on each data
        // change, using getPageTitle for the labels.
        tabLayout.setupWithViewPager(viewPager);
        // Moves the pager to the tapped tab with smooth scrolling; unselect and reselect do
        // nothing.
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

    /**
     * Binds one QBadgeView per tab and shows that category's sum as its number. The TabLayout's
     * first child is taken as the strip that holds the tab views, so its child i is tab i.
     */
    private void setTabBadge() {
        for (int i = 0; i < fragments.size(); i++) {
            badges.get(i).bindTarget(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i));
            badges.get(i).setBadgeTextSize(10, true);
            // sum is parsed as an int, so "12" shows 12. A non-numeric value throws
            // NumberFormatException into the caller's catch.
            badges.get(i).setBadgeNumber(Integer.parseInt(works.get(i).getSum()));
            badges.get(i).setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                @Override
                public void onDragStateChanged(int dragState, Badge badge, View targetView) {

                }
            });
        }

    }

    private void setUpTabBadge() {
        for (int i = 0; i < fragments.size(); i++) {
            mBadgeViews.get(i).setBadgeCount(12);
        }
    }

    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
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
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and re-request every page on
            // notifyDataSetChanged, because initData replaces all fragments.
            return POSITION_NONE;
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter builds each page's fragment tag from this id. The identity hash
            // of the current instance gives new fragments new ids, so the manager does not hand
            // back a fragment kept from an earlier list.
            return System.identityHashCode(fragments.get(position));
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {

            // Tab labels come from works, which must stay the same length as fragments.
            return works.get(position).getTitle();
        }
    }

    @Override
    public void refresh() {
        Log.e("正在刷新", "666");
        initData();
    }
}
