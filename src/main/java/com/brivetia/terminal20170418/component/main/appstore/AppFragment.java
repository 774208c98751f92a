/*
 * Shows one app category as a vertical list that is filled page by page from the server's app list
 * endpoint. Every load goes through loadDataFromNet. The first load in onCreateView, a pull from
 * the top, a radio button change, refresh() and the hot/new/good broadcasts all start again at
 * page 1. A pull from the bottom asks for the page after curIndex. Each response clears and
 * refills mAppBeanList, or appends to it, and then notifies the adapter. The EventBus registration
 * and the broadcast receiver set up in onCreateView are undone in onDestroyView, so each view
 * creation needs exactly one teardown.
 */
package com.brivetia.terminal20170418.component.main.appstore;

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
import android.widget.RadioGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayout;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.caldanor.zsyw.apps.MyAdapter;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AppType;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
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

public class AppFragment extends BaseFragment implements IModular {

    String tag = "分类应用";

    private MyAdapter myadapter;
    RadioGroup mRadioGroup;
    SwipyRefreshLayout srf;
    /*默认热门应用排列*/
    private String type = "hot";

    public AppFragment() {
    }

    /**
     * Stores the category in the arguments bundle as well as in the field. When the system
     * recreates the fragment through the no-argument constructor, only the bundle survives, and
     * onCreateView reads it back when mAppType is null.
     */
    public AppFragment(AppType mAppType) {
        this.mAppType = mAppType;
        Bundle args = new Bundle();
        args.putSerializable("AppType", mAppType);
        setArguments(args);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mAppType == null) {
            mAppType = (AppType) getArguments().getSerializable("AppType"); // recreated by the system
        }
        /*注册*/
        EventBus.getDefault().register(this);

        fragmentView = inflater.inflate(R.layout.fragment_app, container, false);
        // The receiver is registered on the host activity, not on the fragment, so it keeps firing
        // until onDestroyView unregisters it from that same activity.
        registerBoradcastReceiver();
        recyclerView = fragmentView.findViewById(R.id.recycler);

        /*布局管理器*/
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        /*设置布局管理器*/
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);/*设置垂直布局*/
        recyclerView.setLayoutManager(layoutManager);


        /*设置分隔线*/
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        /*设置适配器*/
        myadapter = new MyAdapter(context, mAppBeanList);
        // loadDataFromNet never replaces mAppBeanList. It only clears it and adds to it, then
        // calls notifyDataSetChanged on this adapter.
        recyclerView.setAdapter(myadapter);

        mRadioGroup = (RadioGroup) fragmentView.findViewById(R.id.radioGroup);
        srf = (SwipyRefreshLayout) fragmentView.findViewById(R.id.srf);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is ignored. Any change shows the spinner and reloads page 1 with
                // the current sort order held in type.
                srf.setRefreshing(true);
                loadDataFromNet(RefreshLoadmore.refresh, AppstoreFragment.keyWords, AddedType.ALL);
            }
        });
        SwipyRefreshLayout.OnRefreshListener onRefreshListener = new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // TOP is a pull-down and replaces the list from page 1. Any other direction
                // appends the next page.
                if (direction.equals(SwipyRefreshLayoutDirection.TOP)) {
                    loadDataFromNet(RefreshLoadmore.refresh, AppstoreFragment.keyWords, AddedType.ALL);
                } else {
                    loadDataFromNet(RefreshLoadmore.loadmore, AppstoreFragment.keyWords, AddedType.ALL);
                }
            }
        };
        srf.setOnRefreshListener(onRefreshListener);

        // The list starts empty and fills when this first response arrives.
        loadDataFromNet(RefreshLoadmore.refresh, AppstoreFragment.keyWords, AddedType.ALL);
        appBarLayout = (AppBarLayout) fragmentView.findViewById(R.id.appbar_layout);
        return fragmentView;
    }

    AppBarLayout appBarLayout;

    @Override
    public void onDestroyView() {
        /*反注册*/
        EventBus.getDefault().unregister(this);
        // This must mirror registerBoradcastReceiver in onCreateView. Unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }


    @Override
    public void refresh() {
        // Reloads page 1 using whatever AppstoreFragment.keyWords holds at the moment of the call.
        loadDataFromNet(RefreshLoadmore.refresh, AppstoreFragment.keyWords, AddedType.ALL);
    }

    @Override
    public void hide() {

    }

    AppType mAppType;
    List<AppBean> mAppBeanList = new ArrayList<>();
    /**
     * The last page that loaded successfully. It changes only in onSucceed, so after a failed
     * load-more the next load-more asks for the same page again.
     */
    int curIndex = 1;
    final int pageSize = 20;

    /**
     * Sends one POST per call. A refresh always asks for index 1 and a load-more asks for curIndex
     * + 1. For example, with curIndex 3 it sends index 4, and a success then moves curIndex to 4.
     * mAddedType is sent as its enum name.
     */
    private void loadDataFromNet(final RefreshLoadmore mRefreshLoadmore, String keyWords, AddedType mAddedType) {
        int index;
        if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
            index = 1;
        } else {
            index = curIndex + 1;
        }
        String address = null;
        String areaBeanJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        try {
            // If no area is cached, Gson returns null for the null string and reading NAME throws,
            // which the second catch swallows. In that case, and on a parse error, address stays
            // null and the area parameter is left out.
            AreaBean mAreaBean = MyTools.getGson().fromJson(areaBeanJson, AreaBean.class);
            address = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);

        Map<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(index));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("keywords", keyWords);
        map.put("business", mAppType.APPTYPE_EN);
        map.put("added", mAddedType.name());
        map.put("devicetype", "phone");
        if (!TextUtils.isEmpty(address)) {
            map.put("area", address);
        }
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        // The sort order from the last broadcast, hot by default, so a load-more keeps the same
        // ordering as the refresh before it.
        map.put("orderby", type);
        // the token is kept out of the log
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.e("map", logMap.toString());
        // Host and port are read from preferences on every call, so a change there takes effect on
        // the next load.
        final String mRequestURL = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace + "/rest/client/app/list";
        NoHttpCallBack.getInstance().requestStringPost(context, 0, null, map, mRequestURL, new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                // Refresh resets the counter to page 1 and load-more advances it by one, which
                // matches the index that was sent.
                if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                    curIndex = 1;
                } else {
                    curIndex++;
                }
                try {
                    JSONObject jresp = new JSONObject(response);
                    JSONArray jarray = jresp.getJSONArray("list");
                    List<AppBean> tmp = MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<AppBean>>() {
                    }.getType());

                    // Only a refresh writes the cache, under one key per category name. The cache
                    // therefore holds only the first page, never pages appended later.
                    if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                        mAppBeanList.clear();
                        mAppBeanList.addAll(tmp);
                        /*缓存*/
                        final String mCache = MyTools.getGson().toJson(mAppBeanList);
                        PreferencesUtils.putString(context, "appstoreCacheKey" + mAppType.APPTYPE_CH, mCache);
                    } else {
                        mAppBeanList.addAll(tmp);
                    }
                    myadapter.notifyDataSetChanged();
                    srf.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Only the spinner changes; the list and curIndex stay as they were.
                srf.setRefreshing(false);
            }
        }, false, false);
    }


    /**
     * Each recognised action becomes the new sort order and restarts from page 1. Any other action
     * leaves everything unchanged.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("hot")) {
                type = "hot";
                loadDataFromNet(RefreshLoadmore.refresh, AppstoreFragment.keyWords, AddedType.ALL);
            } else if (action.equals("new")) {
                type = "new";
                loadDataFromNet(RefreshLoadmore.refresh, AppstoreFragment.keyWords, AddedType.ALL);
            } else if (action.equals("good")) {
                type = "good";
                loadDataFromNet(RefreshLoadmore.refresh, AppstoreFragment.keyWords, AddedType.ALL);
            }
        }
    };

    /**
     * Called from onCreateView. It needs getActivity() to be non-null, because the registration is
     * held by the activity.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("hot");
        myIntentFilter.addAction("new");
        myIntentFilter.addAction("good");
        //注册广播
        getActivity().registerReceiver(broadcastReceiver, myIntentFilter);
    }


    //重写onDestroy方法
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
