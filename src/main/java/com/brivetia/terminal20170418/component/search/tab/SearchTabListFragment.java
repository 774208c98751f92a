/*
 * Shows one tab of a unified search as a list. newInstance stores the config list, selected tab
 * index and query text in static fields. onCreateView builds the RecyclerView and calls initData,
 * which POSTs a request to the selected config's URL. Gson parses the response into UniResultBean
 * items held in a static list that ResultAdapter reads, and tapping an item hands it with the
 * selected config to ResultProcessor. newInstance must run before the view is created, since
 * initData reads the statics it sets.
 */
package com.brivetia.terminal20170418.component.search.tab;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.beans.UniResultBean;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
import com.brivetia.terminal20170418.common.utils.params.IParamsGetListener;
import com.brivetia.terminal20170418.common.utils.params.ParamsCreator;
import com.brivetia.terminal20170418.common.utils.uniresult.ResultProcessor;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地Fragment————列表显示
 */
public class SearchTabListFragment extends Fragment {

    RecyclerView mRecyclerView;
    ResultAdapter mResultAdapter;
    /**
     * Static, so every instance of this fragment shares one result list; a refresh in any tab
     * clears and refills it for all of them.
     */
    static List<UniResultBean> mUniResultBeanList = new ArrayList<>();
    static List<UniSearchConfigBean> mUniSearchConfigBeanList = new ArrayList<>();
    UniSearchConfigBean mUniSearchConfigBean;
    /**
     * Index into mUniSearchConfigBeanList set by the latest newInstance call; initData uses it to
     * pick the config, its URL and its parameter names.
     */
    static int selectedIndex;
    /**
     * Last page loaded: reset to 1 on a refresh success and increased by one on a load-more
     * success.
     */
    int curIndex = 1;
    /**
     * Rows requested per page, sent through getPageSize.
     */
    final int pageSize = 4;
    static String result;

    /**
     * selectedIndexs must be a decimal integer string, or parseInt throws NumberFormatException.
     * Each call overwrites the static fields, so every instance uses the values of the most recent
     * call.
     */
    public static SearchTabListFragment newInstance(String url, List<UniSearchConfigBean> mUniSearchConfigBeanList0, String selectedIndexs,String results) {
        Bundle bundle = new Bundle();
        bundle.putString("index", url);
        SearchTabListFragment pf = new SearchTabListFragment();
        pf.setArguments(bundle);
        mUniSearchConfigBeanList = mUniSearchConfigBeanList0;
        selectedIndex = Integer.parseInt(selectedIndexs);
        result = results;
        return pf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_list_fragment, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_test_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mResultAdapter = new ResultAdapter();
        mRecyclerView.setAdapter(mResultAdapter);
        // The adapter is attached before the request starts, so the callbacks can call
        // notifyDataSetChanged on it.
        initData();
        return view;
    }

    private void initData() {
        final RefreshLoadmore mRefreshLoadmore = RefreshLoadmore.refresh;
        // Throws IndexOutOfBoundsException if selectedIndex lies outside the config list.
        mUniSearchConfigBean = mUniSearchConfigBeanList.get(selectedIndex);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("searchSense", mUniSearchConfigBeanList.get(selectedIndex).SEARCH_SENSE);
        paramsMap.put("querystr", result);
        // When the config names parameters, for example "a,b", the map from ParamsCreator replaces
        // the searchSense/querystr map built above. Each named value is then taken from the
        // listener below.
        if (!TextUtils.isEmpty(mUniSearchConfigBeanList.get(selectedIndex).PARAMNAMES)) {
            String[] params = mUniSearchConfigBeanList.get(selectedIndex).PARAMNAMES.split(",");
            paramsMap = ParamsCreator.getInstance().createParamsMap(params, new IParamsGetListener() {
                @Override
                public String getLocation() {
                    return "";
                }

                @Override
                public String getKeyWords() {
                    return "";
                }

                @Override
                public String getAccount() {
                    return PreferencesUtils.getString(getContext(), "usernameCacheKey","");
                }

                @Override
                public String getPageIndex() {
                    // mRefreshLoadmore is fixed to refresh in initData, so this returns "1"; in
                    // the other branch, curIndex 3 would give "4".
                    if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                        return "1";
                    } else {
                        return String.valueOf(curIndex + 1);
                    }
                }

                @Override
                public String getPageSize() {
                    return String.valueOf(pageSize);
                }
            });
        }
        NoHttpCallBack.getInstance().requestStringPost(getActivity(), 0, null, paramsMap, mUniSearchConfigBeanList.get(selectedIndex).URL, new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                // A refresh resets the page counter to 1, while a load more advances it so the
                // next getPageIndex asks for the following page.
                if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                    curIndex = 1;
                } else {
                    curIndex++;
                }
                try {
                    Gson gson = new Gson();
                    // Expects a JSON array of result objects. Malformed JSON throws here, before
                    // the list is touched, and the catch only logs the trace.
                    List<UniResultBean> tmp = gson.fromJson(response, new TypeToken<List<UniResultBean>>() {
                    }.getType());
                    // A refresh replaces the shown rows; a load more appends the new page after
                    // them.
                    if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                        mUniResultBeanList.clear();
                        mUniResultBeanList.addAll(tmp);
                    } else {
                        mUniResultBeanList.addAll(tmp);
                    }
                    mResultAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // On failure the list is replaced by a single placeholder row saying the
                // third-party service's results could not be fetched.
                mUniResultBeanList.clear();
                for (int i = 0; i < 1; i++) {
                    UniResultBean bean = new UniResultBean();
                    bean.title = "未正确获取第三方服务查询结果";
                    bean.content = "未正确获取第三方服务查询结果，第三方服务请参考平台接入标准";
                    mUniResultBeanList.add(bean);
                }
                mResultAdapter.notifyDataSetChanged();
            }
        }, false, false);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            // tvContent is bound to the view with id tvCompany in the item layout.
            tvContent = itemView.findViewById(R.id.tvCompany);
        }
    }

    /**
     * 自定义视图转换类
     */
    class ResultAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Built from getContext() when onCreateView creates the adapter, while the fragment is
         * attached.
         */
        LayoutInflater inflater = LayoutInflater.from(getContext());

        @Override
        public int getItemCount() {
            // Reads the shared static list, so the count reflects whatever the latest response or
            // failure stored there.
            return mUniResultBeanList.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.tvName.setText(mUniResultBeanList.get(position).title);
            holder.tvContent.setText(mUniResultBeanList.get(position).content);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the tapped result and the config picked in initData to
                    // ResultProcessor, which handles what happens next.
                    ResultProcessor.getInstance(getContext()).processUniResult(mUniSearchConfigBean, mUniResultBeanList.get(position));
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the item's layout params come from
            // the RecyclerView.
            View view = inflater.inflate(R.layout.item_uni_search_result, parent, false);
            return new ViewHolder(view);
        }
    }


}
