/*
 * Shows the app results of a unified search as a paged list that stays hidden until a non-empty
 * result arrives. onCreateView reads the keyword, builds the list over mAppBeanList and requests
 * page 1; the load-more label requests the following page with the same keyword. Each request
 * posts page, size, keyword, the cached area and token to the app list endpoint, and its reply
 * either replaces or extends mAppBeanList before refreshDisplay decides visibility and posts an
 * EventBus string. keyWords is static, so all instances share the value set by the latest
 * onCreateView.
 */
package com.brivetia.terminal20170418.component.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
import com.brivetia.terminal20170418.common.myViews.ListViewForScrollView;
import com.brivetia.terminal20170418.common.utils.LogUtil;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.IModular;
import com.brivetia.terminal20170418.component.main.appdetail.AppDetailActivity;
import com.brivetia.terminal20170418.component.main.appstore.AddedType;
import com.brivetia.terminal20170418.component.main.appstore.AppAdapter;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUniSearchFragment extends BaseFragment implements IModular {
    String tag = "APP搜索";
    /**
     * Number of the last page received, counted from 1; it is changed only in the success
     * callback, never when a request is sent.
     */
    int curIndex = 1;
    /**
     * Sent as the page size on every request; a first page shorter than this marks the list as
     * finished.
     */
    final int pageSize = 4;

    ViewGroup contentLayout;
    ViewGroup noLayout;

    ListViewForScrollView lv;
    TextView loadmore;

    /**
     * Backing list given to mAppAdapter and indexed by the click handler; it is cleared and
     * refilled in place, so the adapter and handler keep working on the same list.
     */
    List<AppBean> mAppBeanList = new ArrayList<>();

    AppAdapter mAppAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so the subscription lasts only as long as the
        // view.
        EventBus.getDefault().register(this);
        // Needs the arguments bundle set by newInstance, and overwrites the static keyWords seen
        // by every instance.
        keyWords = getArguments().getString("keyWords");

        fragmentView = inflater.inflate(R.layout.fragment_uni_search_result, container, false);

        //没有搜索结果前隐藏
        fragmentView.setVisibility(View.GONE);
        ((TextView) fragmentView.findViewById(butterknife.R.id.title)).setText("应用");
        contentLayout = (ViewGroup) fragmentView.findViewById(R.id.contentLayout);
        noLayout = (ViewGroup) fragmentView.findViewById(R.id.noLayout);
        noLayout.setVisibility(View.GONE);

        lv = (ListViewForScrollView) fragmentView.findViewById(R.id.lv);
        loadmore = (TextView) fragmentView.findViewById(R.id.loadmore);

        loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the static keyWords at click time, not the value this fragment was created
                // with.
                loadDataFromNet(RefreshLoadmore.loadmore, keyWords);
            }
        });

        mAppAdapter = new AppAdapter(context, mAppBeanList);

        lv.setAdapter(mAppAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position maps straight onto mAppBeanList because the adapter was built
                // on that same list.
                AppDetailActivity.start(context, mAppBeanList.get(position));
            }
        });
        loadDataFromNet(RefreshLoadmore.refresh, keyWords);

        return fragmentView;
    }


    /**
     * Sends one page request; mRefreshLoadmore picks both the page index asked for and whether the
     * reply replaces or extends the list.
     */
    private void loadDataFromNet(final RefreshLoadmore mRefreshLoadmore, final String keywords) {
        int pageIndex;
        int pageSize = this.pageSize;
        if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
            pageIndex = 1;
        } else {
            // Example: after pages 1 and 2 have loaded, curIndex is 2, so load more asks for index
            // 3.
            pageIndex = curIndex + 1;
        }
        String area = null;
        // If no area is cached, Gson returns null and reading NAME throws; the catch leaves area
        // null, so the "area" parameter is left out below.
        String areaJson = PreferencesUtils.getString(getActivity(), "areaBeanCacheKey", null);
        try {
            AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
        Map<String, String> params = new HashMap<>();

        params.put("index", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("keywords", keywords);
        params.put("business", "");
        params.put("added", AddedType.ALL.name());
        params.put("devicetype", "phone");

        if (!TextUtils.isEmpty(area))
            params.put("area", area);
        if (!TextUtils.isEmpty(token))
            params.put("token", token);
        params.put("orderby", "hot");
        params.put("type", "");
        // Base address built from the cached ip and port plus the workplace path; the list
        // endpoint is appended in the request call.
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;

        NoHttpCallBack.getInstance().requestStringPost(context, 0, null, params, url + "/rest/client/app/list", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                LogUtil.d("应用-->" + response);
                // The counter only moves on success, so a failed load more asks for the same page
                // again the next time.
                if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                    curIndex = 1;
                } else {
                    curIndex++;
                }
                try {
                    JSONObject jobj = new JSONObject(response);
                    // A reply with no "list" array throws JSONException, which is only printed;
                    // the list and its visibility stay as they were.
                    JSONArray jarray = jobj.getJSONArray("list");
                    List<AppBean> tmp = MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<AppBean>>() {
                    }.getType());
                    if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                        mAppBeanList.clear();
                        mAppBeanList.addAll(tmp);
                        // Example: with pageSize 4, a first page of 3 apps sets the label to the
                        // finished text.
                        if (tmp.size() < pageSize)
                            loadmore.setText("加载完成");
                    } else {
                        mAppBeanList.addAll(tmp);
                        // An empty further page shows a "no more data" toast and sets the label to
                        // the finished text; the list itself is unchanged.
                        if (tmp == null || tmp.isEmpty()) {
                            Util.ToastUtil.showToast(context, "没有更多数据");
                            loadmore.setText("加载完成");
                        }
                    }
                    refreshDisplay(mAppBeanList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
    }

    /**
     * Shows the section and notifies the adapter only when there are results and a non-empty
     * keyword; it then posts a string event for any subscriber, and in every other case hides the
     * whole section.
     */
    private void refreshDisplay(List<AppBean> mAppBeanList) {
        if (mAppBeanList != null && !mAppBeanList.isEmpty() && !TextUtils.isEmpty(keyWords)) {
            fragmentView.setVisibility(View.VISIBLE);
            mAppAdapter.notifyDataSetChanged();
            EventBus.getDefault().post("event_tag_on_uni_search_ok");
        } else {
            fragmentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String messageEvent) {
        if (("").equals(messageEvent)) {
            Log.e("收到通知", "收到通知.................");
        }
    }

    @Override
    public void refresh() {
        if (!TextUtils.isEmpty(keyWords)) {

        }
    }

    @Override
    public void hide() {
        // Hides the whole section whatever it holds; a later successful refreshDisplay can show it
        // again.
        fragmentView.setVisibility(View.GONE);
    }


    /**
     * Stores the keyword in the arguments bundle that onCreateView reads back.
     */
    public static AppUniSearchFragment newInstance(String keyWords) {
        AppUniSearchFragment fragment = new AppUniSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyWords", keyWords);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static String keyWords;
}
