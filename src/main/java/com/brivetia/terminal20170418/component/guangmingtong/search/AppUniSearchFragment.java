/*
 * Shows the app results for a search keyword as one tab. It fetches results page by page from the
 * workplace server with a signed POST, and replaces or extends a list that the adapter shares. The
 * whole view is shown only when that list has items. onCreateView reads the keyword argument,
 * wires up the list and the load-more text, then requests page 1; each load-more click requests
 * the next page. paramsSign must hash exactly the parameter values that loadDataFromNet sends.
 */
package com.brivetia.terminal20170418.component.guangmingtong.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
import com.brivetia.terminal20170418.common.myViews.ListViewForScrollView;
import com.brivetia.terminal20170418.common.utils.MD5Util;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.IModular;
import com.brivetia.terminal20170418.component.main.appdetail.AppDetailActivity;
import com.brivetia.terminal20170418.component.main.appstore.AddedType;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUniSearchFragment extends BaseFragment implements IModular {
    ViewGroup contentLayout, noLayout;
    ListViewForScrollView lv;
    TextView loadmore;

    AppAdapter mAppAdapter;
    /**
     * Shared by reference with mAppAdapter. The response handler changes it in place and then
     * notifies the adapter, so the field must keep pointing at this same list.
     */
    List<AppBean> mAppBeanList = new ArrayList<>();

    /**
     * Last page loaded, counted from 1. It changes only in onSucceed, so after a failed request
     * the next load-more asks for the same page again.
     */
    int curIndex = 1;
    final int pageSize = 8;
    /**
     * Static, so all instances share it. Each onCreateView overwrites it, and the load-more
     * listener reads it at the time of the click.
     */
    public static String keyWords;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        keyWords = getArguments().getString("keyWords");
        fragmentView = inflater.inflate(R.layout.fragment_uni_search_result, container, false);
        // Stays hidden until a response yields at least one app; refreshDisplay switches it on.
        fragmentView.setVisibility(View.GONE);
        ((TextView) (fragmentView.findViewById(butterknife.R.id.title))).setText("应用");
        contentLayout = (ViewGroup) fragmentView.findViewById(R.id.contentLayout);
        noLayout = (ViewGroup) fragmentView.findViewById(R.id.noLayout);
        noLayout.setVisibility(View.GONE);
        lv = (ListViewForScrollView) fragmentView.findViewById(R.id.lv);
        loadmore = (TextView) fragmentView.findViewById(R.id.loadmore);
        loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDataFromNet(RefreshLoadmore.loadmore, keyWords);
            }
        });
        mAppAdapter = new AppAdapter(context, mAppBeanList);
        lv.setAdapter(mAppAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mAppBeanList directly, which matches the rows because the
                // adapter draws from that same list.
                AppDetailActivity.start(context, mAppBeanList.get(position));
            }
        });
        loadDataFromNet(RefreshLoadmore.refresh, keyWords);
        return fragmentView;
    }


    /**
     * TreeMap iteration gives keys in ascending order. Entries with blank values are skipped, and
     * each kept entry is appended as key=value&. Then key= and the secret are appended, and the
     * MD5 of the whole string is upper-cased. Example: {a=1, b="", c=2} hashes "a=1&c=2&key="
     * followed by the secret.
     */
    public String paramsSign(TreeMap<String, String> params) {
        String secretKey = "YOUR_SIGN_SECRET_KEY";
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A blank value, such as business, is still sent with the request but is left out of
            // the signed string.
            if (StringUtils.isBlank(entry.getValue())) {
                continue;
            }
            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            stringBuilder.append(entry.getValue());
            stringBuilder.append("&");
        }
        LogUtils.e("拼接后的参数为: " + stringBuilder);
        stringBuilder.append("key=");
        stringBuilder.append(secretKey);
        String sign = MD5Util.code(stringBuilder.toString()).toUpperCase();
        return sign;
    }


    /**
     * 从网络加载应用数据
     *
     * @param refreshLoadmore 刷新或加载更多
     */
    private void loadDataFromNet(final RefreshLoadmore refreshLoadmore, String keywords) {
        String ip = PreferencesUtils.getString(context, "ip");
        String port = PreferencesUtils.getString(context, "port");
        String urlBase = "http://" + ip + ":" + port + UrlConfig2017.workplace;
        Request<String> req = NoHttp.createStringRequest(urlBase + "/rest/openApi/app/list", RequestMethod.POST);

        // Example: with curIndex 3, load-more requests page 4; refresh always requests page 1.
        int pageIndex = 0;
        if (RefreshLoadmore.refresh.equals(refreshLoadmore)) {
            pageIndex = 1;
        } else {
            pageIndex = curIndex + 1;
        }
        String area = "深圳";

        // 按键名排序后签名
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("index", String.valueOf(pageIndex));
        paramsMap.put("pageSize", String.valueOf(pageSize));
        paramsMap.put("keywords", keywords);
        paramsMap.put("business", "");
        paramsMap.put("added", AddedType.ALL.name());
        paramsMap.put("devicetype", "phone");
        paramsMap.put("area", area);
        paramsMap.put("orderby", "hot");
        paramsMap.put("type", "LIGHT");
        // A random UUID with its dashes removed gives 32 hex characters, so each request is signed
        // over a different string.
        String nonce_str = UUID.randomUUID().toString().replaceAll("-", "");
        paramsMap.put("nonce_str", nonce_str);
        // Signed before sign itself is added, so sign is not part of its own input. The req.add
        // calls below must repeat exactly these keys and values.
        String sign = paramsSign(paramsMap);
        req.add("index", String.valueOf(pageIndex));
        req.add("pageSize", String.valueOf(pageSize));
        req.add("keywords", keywords);
        req.add("business", "");
        req.add("added", AddedType.ALL.name());
        req.add("devicetype", "phone");
        req.add("area", area);
        req.add("orderby", "hot");
        req.add("type", "LIGHT");
        req.add("nonce_str", nonce_str);
        req.add("sign", sign);

        NoHttp.getRequestQueueInstance().add(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<String> response) {
                LogUtils.d("应用-->" + response.get());
                // The page counter advances only here, after a success. Refresh sets it back to 1
                // because page 1 was the one requested.
                if (RefreshLoadmore.refresh.equals(refreshLoadmore)) {
                    curIndex = 1;
                } else {
                    curIndex++;
                }

                try {
                    JSONObject jobj = new JSONObject(response.get());

                    // getJSONArray throws JSONException when "list" is missing. The catch below
                    // then leaves the list and the view as they were, but curIndex has already
                    // been updated above.
                    JSONArray jarray = jobj.getJSONArray("list");
                    List<AppBean> tmp = MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<AppBean>>() {}.getType());
                    if (RefreshLoadmore.refresh.equals(refreshLoadmore)) {
                        mAppBeanList.clear();
                        mAppBeanList.addAll(tmp);
                        // A page with fewer than pageSize (8) items is taken as the last one and
                        // the label changes. The click listener stays attached.
                        if (tmp.size() < pageSize) {
                            loadmore.setText("加载完成");
                        }
                    } else {
                        mAppBeanList.addAll(tmp);
                        if (tmp.size() < pageSize) {
                            loadmore.setText("加载完成");
                        }
                        // An empty page also shows a toast, on top of the completion label.
                        if (tmp == null || tmp.isEmpty()) {
                            Util.ToastUtil.showToast(context, "没有更多数据");
                        }
                    }
                    refreshDisplay(mAppBeanList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int i, Response<String> response) {

            }

            @Override
            public void onFinish(int i) {

            }
        });
    }

    /**
     * Visibility follows the list: an empty list hides the whole fragment view; otherwise the view
     * is shown and the adapter redraws.
     */
    private void refreshDisplay(List<AppBean> appBeans) {
        if (appBeans == null || appBeans.isEmpty()) {
            fragmentView.setVisibility(View.GONE);
        } else {
            fragmentView.setVisibility(View.VISIBLE);
            mAppAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refresh() {
        TextUtils.isEmpty(keyWords);
    }

    @Override
    public void hide() {
        fragmentView.setVisibility(View.GONE);
    }

    /**
     * onCreateView reads "keyWords" from these arguments, so instances need to be created through
     * this method.
     */
    public static AppUniSearchFragment newInstance(String keyWords) {
        AppUniSearchFragment fragment = new AppUniSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyWords", keyWords);
        fragment.setArguments(bundle);
        return fragment;
    }
}
