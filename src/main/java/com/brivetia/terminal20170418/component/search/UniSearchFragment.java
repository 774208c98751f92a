/*
 * Shows one configured search source's results inside the unified search screen. refresh() reads
 * the static SearchActivity.searchKey, builds request parameters from the config bean, signs them
 * and posts them to the bean's URL. The JSON reply is parsed into mUniResultBeanList, which the
 * adapter displays. The page counter curIndex and that list are shared between the request and its
 * callbacks. The whole view stays hidden until a non-empty result arrives while a search key is
 * set. Tapping a row hands the row and the config to ResultProcessor.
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
import cn.trinea.android.common.util.ScreenUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.beans.UniResultBean;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
import com.brivetia.terminal20170418.common.myViews.ListViewForScrollView;
import com.brivetia.terminal20170418.common.utils.params.IParamsGetListener;
import com.brivetia.terminal20170418.common.utils.params.ParamsCreator;
import com.brivetia.terminal20170418.common.utils.uniresult.ResultProcessor;
import com.brivetia.terminal20170418.common.utils.uniresult.SignMaker;
import com.brivetia.terminal20170418.component.IModular;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 统一搜索结果展示
 */
public class UniSearchFragment extends BaseFragment implements IModular
{
    String tag = "统一搜索";
    TextView loadmore;
    ListViewForScrollView lv;
    ViewGroup contentLayout, noLayout;
    TextView title;
    UniSearchConfigBean mUniSearchConfigBean;
    /**
     * Last page loaded successfully, counted from 1; a load-more request asks for curIndex + 1.
     */
    int curIndex = 1;
    /**
     * Items requested per page, sent as the page size parameter.
     */
    final int pageSize = 4;
    /**
     * The adapter is given this same list object, so it is only changed in place with clear and
     * addAll, never reassigned.
     */
    List<UniResultBean> mUniResultBeanList = new ArrayList<>();
    UniSearchAdapter mUniSearchAdapter;
    public UniSearchFragment()
    {
    }

    /**
     * Also stores the bean in the arguments, because an instance rebuilt through the empty
     * constructor has a null field and reads it back in onCreateView.
     */
    public UniSearchFragment(UniSearchConfigBean uniSearchConfigBean)
    {
        mUniSearchConfigBean = uniSearchConfigBean;
        Bundle args = new Bundle();
        args.putSerializable("UniSearchConfigBean", uniSearchConfigBean);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (mUniSearchConfigBean == null)
        {
            mUniSearchConfigBean = (UniSearchConfigBean) getArguments().getSerializable("UniSearchConfigBean"); // recreated by the system
        }
        fragmentView = inflater.inflate(R.layout.fragment_uni_search_result, container, false);
        fragmentView.setPadding(0, (int) ScreenUtils.dpToPx(context,10), 0, 0);
        // Starts hidden; only refreshDisplay makes it visible again, once there are results to
        // show.
        fragmentView.setVisibility(View.GONE);
        lv = (ListViewForScrollView) fragmentView.findViewById(R.id.lv);
        title = (TextView) fragmentView.findViewById(butterknife.R.id.title);
        loadmore = (TextView) fragmentView.findViewById(R.id.loadmore);
        contentLayout = (ViewGroup) fragmentView.findViewById(R.id.contentLayout);
        noLayout = (ViewGroup) fragmentView.findViewById(R.id.noLayout);
        title.setText(mUniSearchConfigBean.NAME);
        mUniSearchAdapter = new UniSearchAdapter(mUniResultBeanList, context);
        lv.setAdapter(mUniSearchAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                //点击搜索结果,交给结果处理器处理
                ResultProcessor.getInstance(context).processUniResult(mUniSearchConfigBean, mUniResultBeanList.get(position));
            }
        });

        return fragmentView;
    }

    /**
     * Results arrive asynchronously; mRefreshLoadmore decides both the page asked for and whether
     * the reply replaces or extends the list.
     */
    private void loadDataFromNet(RefreshLoadmore mRefreshLoadmore,String keywords)
    {
        //search
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("searchSense", mUniSearchConfigBean.SEARCH_SENSE);
        paramsMap.put("querystr", keywords); // the text now in the box, not the one when the sources came
        if (!TextUtils.isEmpty(mUniSearchConfigBean.PARAMNAMES))
        {
            String[] params = mUniSearchConfigBean.PARAMNAMES.split(",");
            // The map built above is dropped here; what is sent is whatever createParamsMap
            // returns for the comma-separated names in PARAMNAMES.
            paramsMap = ParamsCreator.getInstance().createParamsMap(params, new IParamsGetListener()
            {
                @Override
                public String getLocation()
                {
                    return "";
                }

                @Override
                public String getKeyWords()
                {
                    return keywords;
                }

                @Override
                public String getAccount()
                {
                    return PreferencesUtils.getString(context, "usernameCacheKey","");
                }

                @Override
                public String getPageIndex()
                {
                    // A refresh always asks for page 1; a load-more asks for the next page, e.g.
                    // curIndex 1 gives "2".
                    if(RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                        return String.valueOf(1);
                    } else {
                        return String.valueOf(curIndex + 1);
                    }
                }

                @Override
                public String getPageSize()
                {
                    return String.valueOf(pageSize);
                }
            });
        }
        Log.e("搜索--1--", paramsMap.toString());
        // Signing runs on the finished map, after every parameter is in place.
        paramsMap = SignMaker.getInstance().signParamsMap(paramsMap);
        Log.e("搜索--2--", paramsMap.toString());

        NoHttpCallBack.getInstance().requestStringPost(getActivity(), 0, null, paramsMap, mUniSearchConfigBean.URL, new NoHttpListener<String>()
        {

            @Override
            public void onSucceed(int what, String response)
            {
                contentLayout.setVisibility(View.VISIBLE);
                noLayout.setVisibility(View.GONE);
                loadmore.setVisibility(View.GONE);

                Log.d(tag, response);
                // The counter moves before parsing, so a reply that fails to parse still advances
                // it. A load-more success after curIndex 1 sets it to 2.
                if(RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                    curIndex = 1;
                } else {
                    curIndex++;
                }
                Gson gson;

                try {
                    gson = new Gson();
                    // Expects a JSON array of result beans. A malformed body throws here and is
                    // caught below, leaving the list as it was.
                    List<UniResultBean> tmp = gson.fromJson(response, new TypeToken<List<UniResultBean>>() {}.getType());

                    // A refresh replaces the previous results, while a load-more appends the new
                    // page after them.
                    if(RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                        mUniResultBeanList.clear();
                        mUniResultBeanList.addAll(tmp);
                    } else {
                        mUniResultBeanList.addAll(tmp);
                    }
                    mUniSearchAdapter.notifyDataSetChanged();
                    if(mUniResultBeanList != null && !mUniResultBeanList.isEmpty()) {
                        EventBus.getDefault().post("event_tag_on_uni_search_ok");
                    }

                    refreshDisplay(mUniResultBeanList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response)
            {
                // The old results are cleared, and one item holding the failure text is added in
                // their place. contentLayout is hidden and noLayout shown.
                mUniResultBeanList.clear();
                contentLayout.setVisibility(View.GONE);
                noLayout.setVisibility(View.VISIBLE);

                // 加一条失败提示
                for(int i = 0; i < 1; i++) {
                    UniResultBean bean = new UniResultBean();
                    bean.title = "未正确获取第三方服务查询结果";
                    bean.content = "未正确获取第三方服务查询结果，第三方服务请参考平台接入标准";
                    mUniResultBeanList.add(bean);
                }
                // With a non-empty search key, the fragment is made visible to show the failure
                // state.
                refreshDisplay(mUniResultBeanList);

            }
        }, false, false);
    }

    private void refreshDisplay(List<UniResultBean> lis)
    {
        // Also hides when the search key has been cleared since the request went out, so a late
        // reply does not reappear under an empty box.
        if(lis == null || lis.isEmpty() || TextUtils.isEmpty(SearchActivity.searchKey)) {
            fragmentView.setVisibility(View.GONE);
        } else {
            fragmentView.setVisibility(View.VISIBLE);
            mUniSearchAdapter.notifyDataSetChanged();
            // Posted whenever results are shown, including from the failure path.
            EventBus.getDefault().post("event_tag_on_uni_search_ok");
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void refresh()
    {
        // With an empty key no request is made, and the fragment keeps whatever visibility it had.
        if(!TextUtils.isEmpty(SearchActivity.searchKey)) {
            loadDataFromNet(RefreshLoadmore.refresh,SearchActivity.searchKey);
        }
    }

    @Override
    public void hide()
    {
        // Only hides the view; the loaded list and curIndex are kept for the next refresh.
        fragmentView.setVisibility(View.GONE);
    }

}
