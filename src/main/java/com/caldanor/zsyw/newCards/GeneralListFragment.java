/*
 * Shows a list fetched by a POST to url in a NoScrollListView. onCreate takes the card module and
 * type from arguments when present, restores url from saved state and sends the request at once;
 * onCreateView only inflates the list view. A successful reply is parsed on the UI thread: the
 * presenter derives columns from the whole response and rows from data.list, and the rows fill
 * itemList, which the adapter shares. Failed requests are ignored, and exceptions while parsing
 * are caught and dropped.
 */
package com.caldanor.zsyw.newCards;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apkfuns.logutils.LogUtils;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.bean.columnsBean;
import com.caldanor.zsyw.newCards.adapter.NormalListAdapter;
import com.brivetia.hn_heyunwei.core.generalPrecenter;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.component.customview.NoScrollListView;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *    通用Fragment 显示的界面为最基本的通用Fragment
 */
public class GeneralListFragment extends BaseFragment {
    /**
     * Set by the three-argument constructor, replaced from the tHpCardModule argument when
     * arguments exist, and passed to the adapter.
     */
    private THpCardModule listBean;
    private String listType;
    private generalPrecenter generalprecenter;
    private NoScrollListView noScrollListView;
    private List<columnsBean> list = new ArrayList<>();
    /**
     * Passed to the adapter by reference, so clearing and refilling it in place lets
     * notifyDataSetChanged show new rows.
     */
    private List<List<Object>> itemList = new ArrayList<>();
    private NormalListAdapter normalListAdapter;
    /**
     * Empty unless the three-argument constructor set it; the framework's recreation path uses the
     * no-arg constructor, so the url is carried across recreation through the saved state.
     */
    String url = "";

    public GeneralListFragment() {

    }

    public GeneralListFragment(THpCardModule tHpCardModule, String type, String url) {
        listBean = tHpCardModule;
        listType = type;
        this.url = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments override constructor values for card module and type, but url comes only from
        // the constructor or saved state.
        if (getArguments() != null) {
            listBean = (THpCardModule) getArguments().getSerializable("tHpCardModule");
            listType = getArguments().getString("type");
        }
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url", url);
        }
        generalprecenter = new generalPrecenter();
        // The request goes out before onCreateView runs; freshData needs noScrollListView, which
        // onCreateView assigns.
        loadDataFromNet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.normal_list_fragment, null);
        noScrollListView = view.findViewById(R.id.normal_list_fragment);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }

    private void freshData() {
        // The adapter is built on the first reply that yields rows; later replies reuse it because
        // it reads the same itemList.
        if (normalListAdapter == null) {
            normalListAdapter = new NormalListAdapter(context, itemList, listType, listBean);
            noScrollListView.setAdapter(normalListAdapter);
        } else {
            normalListAdapter.notifyDataSetChanged();
        }
    }

    private void loadDataFromNet() {
        Map<String, String> resParam = new HashMap<>();
        NoHttpCallBack nohttp = NoHttpCallBack.getInstance();
        nohttp.requestStringPost(context, 0, null, resParam, url, new NoHttpListener<String>() {

            @Override
            public void onSucceed(int what, String result) {
                LogUtils.d("返回数据 = " + result);
                // Parsing and adapter changes are posted to the UI thread because they mutate
                // lists the adapter reads; nothing is done if the fragment has detached
                // by then.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Both lists are emptied first, so each reply replaces the previous
                            // rows rather than adding to them.
                            list.clear();
                            itemList.clear();
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.getJSONObject("data");
                            // getJSONObject throws if data is absent, ending this run in the
                            // catch, while optJSONArray gives null when data has no list array.
                            JSONArray items = data.optJSONArray("list");
                            list.addAll(generalprecenter.getcolumns(result));
                            // Rows are built only when at least one column was parsed; getItemList
                            // gets the columns together with the raw items.
                            if (list != null && list.size() > 0) {
                                itemList.addAll(generalprecenter.getItemList(list, items));
                            }
                            if (itemList.size() > 0) {
                                freshData();
                            }
                        } catch (Exception e) {
                        }
                    }
                });

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);

    }
}
