/*
 * Shows one app category's store listing as a paged, pull-to-refresh list that is fetched from the
 * server by POST. The category arrives through the constructor or the fragment arguments.
 * onCreateView binds the adapter to the shared mAppBeanList and routes swipe gestures to
 * loadDataFromNet. onResume and refresh reload page one. The success callback advances curIndex,
 * replaces or extends the list, and caches the first page under a key for this category.
 */
package com.brivetia.terminal20170418.component.main.more.setting.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayout;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.caldanor.zsyw.adapter.appTypeAdapter;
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
import com.brivetia.terminal20170418.component.main.appstore.AddedType;
import com.brivetia.terminal20170418.component.main.appstore.AppstoreFragment;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppTypeListFragment extends BaseFragment implements IModular {
    SwipyRefreshLayout srf;
    private RecyclerView recyclerView;
    private appTypeAdapter myadapter;
    String tag = "分类应用";

    /**
     * The adapter holds this same list object, so it is cleared and filled in place and never
     * reassigned. Each change is then shown through notifyDataSetChanged.
     */
    List<AppBean> mAppBeanList = new ArrayList<AppBean>(); //筛选后集合
    /**
     * Last page loaded, counting from 1. Only onSucceed changes it, so a failed load-more asks for
     * the same page again. For example, with curIndex 1 a load-more requests index 2, and a
     * response sets curIndex to 2.
     */
    int curIndex = 1;
    final int pageSize = 20;
    /**
     * Sent as the orderby parameter of every request.
     */
    private String type = "hot";
    AppType mAppType;

    /**
     * The system uses this no-argument constructor when it recreates the fragment. mAppType is
     * then read back from the arguments in onCreateView.
     */
    public AppTypeListFragment(){

    }

    /**
     * The category is kept both in the field and in the arguments Bundle, so it survives the
     * fragment being recreated.
     */
    public AppTypeListFragment(AppType mAppType) {
        this.mAppType = mAppType;
        Bundle args = new Bundle();
        args.putSerializable("AppType", mAppType);
        setArguments(args);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The field is null after recreation through the no-argument constructor, so the category
        // comes from the serialized argument instead.
        if (mAppType == null) {
            mAppType = (AppType) getArguments().getSerializable("AppType"); // recreated by the system
        }
        fragmentView = inflater.inflate(R.layout.fragment_app_type_list, container, false);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        myadapter = new appTypeAdapter(context, mAppBeanList);
        recyclerView.setAdapter(myadapter);

        srf = (SwipyRefreshLayout) fragmentView.findViewById(R.id.srf);

        SwipyRefreshLayout.OnRefreshListener listener = new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top reloads page 1. Any other direction loads the page after
                // curIndex.
                if (direction.equals(SwipyRefreshLayoutDirection.TOP)) {
                    loadDataFromNet(RefreshLoadmore.refresh, AppstoreFragment.keyWords, AddedType.ALL);
                } else {
                    loadDataFromNet(RefreshLoadmore.loadmore, AppstoreFragment.keyWords, AddedType.ALL);
                }
            }
        };
        srf.setOnRefreshListener(listener);

        return fragmentView;
    }


    @Override
    public void onResume() {
        // Each resume reloads the first page, which replaces whatever list was shown before.
        refresh();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void refresh() {
        loadDataFromNet(RefreshLoadmore.refresh, AppstoreFragment.keyWords, AddedType.ALL);
    }

    /***加载应用列表**/
    private void loadDataFromNet(RefreshLoadmore mRefreshLoadmore, String keywords, AddedType mAddedType) {
        int pageIndex;
        // Refresh always asks for page 1, and load-more asks for curIndex + 1.
        if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
            pageIndex = 1;
        } else {
            pageIndex = curIndex + 1;
        }

        Gson gson = MyTools.getGson();
        String area = null;
        //读取缓存的地域
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        try {
            AreaBean mAreaBean = gson.fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
        final Map<String, String> params = new HashMap<>();
        params.put("index", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("keywords", keywords);
        params.put("business", mAppType.APPTYPE_EN);
        params.put("added", mAddedType.name());
        params.put("devicetype", "phone");
        //参数说明：area 地域
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        //参数说明：token 当前登录用户的token
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("orderby", type);
        params.put("publicState", "1");
        //日志中不输出token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        Log.e("map", logParams.toString());

        // The base address is built from the cached ip and port plus the workplace path.
        String url = "http://" +
                PreferencesUtils.getString(context, "ip") + ":"
                + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(context,
                0, null, params, url + "/rest/client/appStore/list", new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        Log.d(tag, "应用-->" + response);
                        // The page index moves as soon as a response arrives, before its body is
                        // parsed.
                        if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                            curIndex = 1;
                        } else {
                            curIndex++;
                        }
                        try {
                            // The response must be a JSON object whose list array maps onto
                            // AppBean items.
                            JSONArray jarray = new JSONObject(response).getJSONArray("list");
                            List<AppBean> tmp = MyTools.getGson().fromJson(jarray.toString(),
                                    new TypeToken<List<AppBean>>() {}.getType());
                            // A refresh replaces the list and stores it as JSON under a key ending
                            // in the category's APPTYPE_CH name. A load-more only appends and
                            // leaves the cache alone.
                            if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                                mAppBeanList.clear();
                                mAppBeanList.addAll(tmp);
                                String jCache = MyTools.getGson().toJson(mAppBeanList);
                                PreferencesUtils.putString(context,
                                        "appstoreCacheKey" + mAppType.APPTYPE_CH, jCache);
                            } else {
                                mAppBeanList.addAll(tmp);
                            }
                            myadapter.notifyDataSetChanged();
                            // Stops the spinner once the new items are shown.
                            srf.setRefreshing(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        // A failure only stops the spinner, and the list and curIndex stay as they
                        // were.
                        srf.setRefreshing(false);
                    }
                }, false, true);
    }

    @Override
    public void hide() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
