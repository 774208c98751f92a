/*
 * Shows the first few pending items on the home screen and links to the full list. onCreateView
 * inflates the layout and then runs findview, initData and setListen in that order; setListen
 * binds the adapter to listData and starts loadDaiban. loadDaiban posts a query built from the
 * cached token, the cached area and the stored server ip and port. On success, the response
 * replaces the contents of listData, and the fragment switches between the list with a "more" link
 * and an empty-state view. The adapter and the network callback share the single listData
 * instance, so refilling it in place is what updates the screen.
 */
package com.brivetia.terminal20170418.component.main.home.daiban.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.myViews.ListViewForScrollView;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.IModular;
import com.brivetia.terminal20170418.component.main.home.daiban.activity.MoreActivity;
import com.brivetia.terminal20170418.component.main.home.daiban.adapter.DaiBanAdapter;
import com.brivetia.terminal20170418.component.main.home.daiban.bean.DaiBanBean;
import com.brivetia.terminal20170418.component.main.home.daiban.bean.DaiBanRes;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DaiBanFragment extends BaseFragment implements IModular, View.OnClickListener {


    /**
     * Built in setListen over listData; it is notified after each successful load.
     */
    DaiBanAdapter adapter;
    ListViewForScrollView listview;
    TextView tv_more;
    Context context;
    /**
     * Created once and never reassigned: the adapter holds this same instance, so loads clear and
     * refill it rather than replace it.
     */
    ArrayList<DaiBanBean> listData = new ArrayList<>();
    View fragmentView;
    /**
     * Empty-state view, shown only when the server returns an empty list.
     */
    View notip;


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_daiban, container, false);
        context = fragmentView.getContext();
        // Must run before setListen, which uses listview and tv_more.
        findview();
        initData();
        setListen();
        return fragmentView;
    }

    private void findview() {
        listview = (ListViewForScrollView) fragmentView.findViewById(R.id.listview);
        tv_more = (TextView) fragmentView.findViewById(R.id.tv_more);
        notip = fragmentView.findViewById(R.id.notip);

    }

    private void initData() {


    }


    private void setListen() {
        adapter = new DaiBanAdapter(context, listData);
        listview.setAdapter(adapter);
        tv_more.setOnClickListener(this);
        loadDaiban();
    }

    private void loadDaiban() {
        // The token is optional: it is added to the request only when a non-empty value is cached.
        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
        Map<String, String> params = new HashMap<>();
        // Asks for page 1 with 3 rows, so the home card shows at most the first three items.
        params.put("index", "1");
        params.put("pageSize", "3");

        if (!TextUtils.isEmpty(token))
            params.put("token", token);
        String area = null;
        // 获取区域信息
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        // If no area is cached, areaJson is null, Gson yields null and reading NAME throws; the
        // broad catch swallows this, so area stays null and is omitted from the request.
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
        String ip = PreferencesUtils.getString(getContext(), "ip");
        String port = PreferencesUtils.getString(getContext(), "port");
        String address = "http://" + ip + ":" + port + UrlConfig2017.workplace;

        NoHttpCallBack.getInstance().requestStringPost(context, 0, null, params, address + "/rest/client/query/daiban",
                new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        try {
                            Gson gson = new Gson();
                            DaiBanRes res = gson.fromJson(response, DaiBanRes.class);
                            // A null list from getList throws inside this try and is only printed,
                            // leaving the views unchanged.
                            if (res != null) {
                                ArrayList<DaiBanBean> list = res.getList();
                                // Example: 2 returned items hide notip, show tv_more and replace
                                // listData with those 2 rows; 0 items show notip and hide tv_more
                                // but leave the old rows in listData.
                                if (list.size() != 0) {
                                    notip.setVisibility(View.GONE);
                                    tv_more.setVisibility(View.VISIBLE);
                                    listData.clear();
                                    listData.addAll(list);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    notip.setVisibility(View.VISIBLE);
                                    tv_more.setVisibility(View.GONE);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                    // Failures are ignored, so the card keeps whatever it last showed.
                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                }, false, false);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void hide() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens MoreActivity, which is where the rest of the items are reached beyond the
            // three shown here.
            case R.id.tv_more:
                //查看更多
                Intent intent = new Intent(context, MoreActivity.class);
                this.startActivity(intent);
                break;
        }
    }

}
