/*
 * Shows a paged, pull-to-refresh list of "daiban" items fetched from a server. On create, the
 * activity binds a ListView to an adapter over a shared ArrayList. It wires the swipe layout so a
 * top pull reloads page 1 and any other pull requests the next page, then starts a first refresh.
 * Each request posts the page index, page size, and an optional token and area name read from
 * preferences. On success the callback either clears the list or advances curIndex, then appends
 * the parsed items and stops the spinner.
 */
package com.brivetia.terminal20170418.component.main.home.daiban.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayout;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.main.home.daiban.adapter.DaiBanAdapter;
import com.brivetia.terminal20170418.component.main.home.daiban.bean.DaiBanBean;
import com.brivetia.terminal20170418.component.main.home.daiban.bean.DaiBanRes;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MoreActivity extends BaseActivity {

    ListView listview;
    SwipyRefreshLayout srf;
    DaiBanAdapter adapter;
    /**
     * The last page loaded; it changes only in onSucceed, so a failed load-more leaves it as is
     * and the next pull asks for the same page again.
     */
    int curIndex = 1;
    final int pageSize = 20;
    /**
     * The adapter is built over this same instance, so the list is changed in place and never
     * reassigned, with notifyDataSetChanged after each change.
     */
    ArrayList<DaiBanBean> listData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daiban);
        findView();
        setListen();
    }

    private void findView() {
        listview = (ListView) findViewById(R.id.listview);
        srf = (SwipyRefreshLayout) findViewById(R.id.srf);
    }

    private void setListen() {
        adapter = new DaiBanAdapter(context, listData);
        listview.setAdapter(adapter);
        srf.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction.equals(SwipyRefreshLayoutDirection.TOP)) {
                    loadDaiban(RefreshLoadmore.refresh);
                } else {
                    loadDaiban(RefreshLoadmore.loadmore);
                }
            }
        });
        // The spinner is turned on by hand because this first load is not started by a user pull.
        srf.setRefreshing(true);
        loadDaiban(RefreshLoadmore.refresh);
    }


    private void loadDaiban(final RefreshLoadmore mRefreshLoadmore) {


        int pageIndex = 1;
        if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
            pageIndex = 1;
        } else {
            // For example, after pages 1 and 2 have loaded, curIndex is 2, so load-more asks for
            // index 3.
            pageIndex = curIndex + 1;
        }

        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);


        Map<String, String> params = new HashMap<String, String>();
        params.put("index", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        String area = null;
        // When no area is cached, Gson returns null for a null string, so reading NAME throws and
        // the general catch leaves area null; the area parameter is then left out.
        try {
            AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }

        String ip = PreferencesUtils.getString(this, "ip");
        String port = PreferencesUtils.getString(this, "port");
        String url = "http://" + ip + ":" + port + UrlConfig2017.workplace;

        NoHttpCallBack.getInstance().requestStringPost(context, 0, null, params, url + "/rest/client/query/daiban",
                new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {

                        // The list is cleared only once the refresh response arrives, so the old
                        // rows stay visible while the request is in flight.
                        if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                            if (listData != null) {
                                listData.clear();
                                adapter.notifyDataSetChanged();
                            }
                            curIndex = 1;
                        } else {
                            // The counter advances on every successful load-more, whatever number
                            // of items the page holds.
                            curIndex++;
                        }
                        try {
                            Gson gson = new Gson();
                            DaiBanRes res = gson.fromJson(response, DaiBanRes.class);
                            if (res != null) {
                                ArrayList<DaiBanBean> list = res.getList();
                                // An empty page adds nothing and leaves the current rows in place.
                                if (list.size() != 0) {
                                    listData.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            srf.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        // A failure only stops the spinner; the list and curIndex keep their
                        // earlier values.
                        srf.setRefreshing(false);
                    }
                }, false, true);

    }
}
