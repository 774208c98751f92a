/*
 * Shows one tab of search results. newInstance packs the config list as JSON, the selected index
 * and the query into the arguments, and onCreateView sets up the RecyclerView and calls initData.
 * initData restores those values, builds a sorted parameter map from the selected config's
 * PARAMNAMES plus paging, nonce, area and sign entries, and posts it to that config's URL. The
 * response is parsed into UniResultBean rows that show a title and content, and tapping a row
 * hands the config and the row to ResultProcessor. Results, configs, index and query are held in
 * static fields, so all instances share them.
 */
package com.brivetia.terminal20170418.component.guangmingtong.search;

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

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.beans.UniResultBean;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.common.utils.params.IParamsGetListener;
import com.brivetia.terminal20170418.common.utils.params.ParamsCreator;
import com.brivetia.terminal20170418.common.utils.uniresult.ResultProcessor;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 标签页搜索结果列表
 */
public class TabListFragment extends Fragment {

    /**
     * newInstance keeps the config list, the selected index and the query in the arguments, and
     * initData reads them back for each instance before it uses them.
     */
    public static TabListFragment newInstance(String index, List<UniSearchConfigBean> mUniSearchConfigBeanLists, String selectedIndexs, String results) {
        Bundle bundle = new Bundle();
        bundle.putString("index", index);
        bundle.putString("configs", new Gson().toJson(mUniSearchConfigBeanLists));
        bundle.putString("selectedIndex", selectedIndexs);
        bundle.putString("result", results);
        TabListFragment fragment = new TabListFragment();
        fragment.setArguments(bundle);
        // These static assignments reflect the most recently created instance until initData
        // overwrites them; parseInt throws NumberFormatException if selectedIndexs is not an
        // integer string.
        mUniSearchConfigBeanList = mUniSearchConfigBeanLists;
        selectedIndex = Integer.parseInt(selectedIndexs);
        result = results;
        return fragment;
    }


    RecyclerView mRecyclerView;
    /**
     * Static, so every instance reads and writes one result list; a refresh in one tab replaces
     * the rows every tab's adapter counts.
     */
    static List<UniResultBean> mUniResultBeanList = new ArrayList<>();
    /**
     * Last page loaded; a successful refresh resets it to 1.
     */
    int curIndex = 1;


    ResultAdapter mResultAdapter;

    static List<UniSearchConfigBean> mUniSearchConfigBeanList = new ArrayList<>();
    UniSearchConfigBean mUniSearchConfigBean;
    static int selectedIndex;

    /**
     * Rows requested per page, passed on through getPageSize.
     */
    final int pageSize = 4;
    static String result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the root of tab_list_fragment are not
        // applied.
        View view = inflater.inflate(R.layout.tab_list_fragment, null);
        mRecyclerView = view.findViewById(R.id.recycler_view_test_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mResultAdapter = new ResultAdapter();
        mRecyclerView.setAdapter(mResultAdapter);
        // Runs after the adapter is attached, so the async callback can notify it.
        initData();
        return view;
    }

    private void initData() {
        // Fixed to refresh here, so pageIndex is 1 and a success resets curIndex to 1 and replaces
        // the list.
        final RefreshLoadmore mRefreshLoadmore = RefreshLoadmore.refresh;



        Bundle args = getArguments();
        mUniSearchConfigBeanList = new Gson().fromJson(args.getString("configs"), new TypeToken<List<UniSearchConfigBean>>() {
        }.getType());
        selectedIndex = Integer.parseInt(args.getString("selectedIndex"));
        result = args.getString("result");
        // selectedIndex must be a valid position in the restored list, or get throws
        // IndexOutOfBoundsException.
        mUniSearchConfigBean = mUniSearchConfigBeanList.get(selectedIndex);

        TreeMap<String, String> paramsMap = new TreeMap<>();
        // searchSense and querystr are added first, so a same-named entry from ParamsCreator would
        // replace them.
        paramsMap.put("searchSense", mUniSearchConfigBeanList.get(selectedIndex).SEARCH_SENSE);

        paramsMap.put("querystr", result);

        // With refresh this is 1; otherwise it would be curIndex + 1, e.g. 3 after two pages.
        int pageIndex = RefreshLoadmore.refresh.equals(mRefreshLoadmore) ? 1 : (curIndex + 1);


        // When the config has no PARAMNAMES, no request is sent and the list keeps its current
        // rows.
        if (!TextUtils.isEmpty(mUniSearchConfigBeanList.get(selectedIndex).PARAMNAMES)) {
            // split does not trim, so "a, b" yields the names "a" and " b".
            String[] params = mUniSearchConfigBeanList.get(selectedIndex).PARAMNAMES.split(",");

            // The entries returned here are added to the map built above. The paging, nonce, area
            // and sign entries are added after it.
            paramsMap.putAll(ParamsCreator.getInstance().createParamsMap(params, new IParamsGetListener() {
                @Override
                public String getLocation() {
                    //TODO 地理位置
                    return "";
                }

                @Override
                public String getKeyWords() {
                    return "";
                }

                @Override
                public String getAccount() {
                    // The account comes from the stored username, with an empty string as default.
                    return PreferencesUtils.getString(getContext(), "usernameCacheKey", "");
                }

                @Override
                public String getPageIndex() {
                    // Same page rule as pageIndex, returned as a string.
                    return RefreshLoadmore.refresh.equals(mRefreshLoadmore) ? "1" : String.valueOf(curIndex + 1);
                }

                @Override
                public String getPageSize() {
                    return String.valueOf(pageSize);
                }
            }));
            // Put after putAll, so it replaces any index entry ParamsCreator returned.
            paramsMap.put("index", String.valueOf(pageIndex));

            final String nonce_str = UUID.randomUUID().toString().replaceAll("-","");
            paramsMap.put("nonce_str", nonce_str);

            final String area = "深圳";
            paramsMap.put("area", area);

            // Signs every entry added so far in the TreeMap's key order; sign is added afterwards
            // and is not part of its own input.
            final String sign = Util.paramsSign(paramsMap);
            paramsMap.put("sign", sign);

            LogUtils.d("tab url = " + mUniSearchConfigBeanList.get(selectedIndex).URL);
            NoHttpCallBack.getInstance().
                    requestStringPost(getActivity(), 0, null,
                            paramsMap, mUniSearchConfigBeanList.get(selectedIndex).URL, new NoHttpListener<String>() {
                                @Override
                                public void onSucceed(int what, String response) {
                                    LogUtils.d("获取数据 = " + response);
                                    // curIndex changes only on success, before parsing.
                                    if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                                        curIndex = 1;
                                    } else {
                                        curIndex++;
                                    }

                                    try {
                                        Gson gson = new Gson();
                                        // A body that is not a JSON array of results throws here
                                        // and is only logged, leaving the list unchanged but
                                        // curIndex already updated.
                                        List<UniResultBean> tmp = gson.fromJson(response, new TypeToken<List<UniResultBean>>() {
                                        }.getType());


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
                                    // On failure the list is replaced by one placeholder row
                                    // saying that the third-party result could not be fetched.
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
    }


    /**
     * Binds rows from the shared static result list.
     */
    class ResultAdapter extends RecyclerView.Adapter<ViewHolder> {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        @Override
        public int getItemCount() {
            return mUniResultBeanList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.tvName.setText(mUniResultBeanList.get(position).title);
            holder.tvContent.setText(mUniResultBeanList.get(position).content);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is read from the shared list at click time, so a later refresh
                    // changes which bean a click sends.
                    ResultProcessor.getInstance(getContext()).processUniResult(mUniSearchConfigBean, mUniResultBeanList.get(position));
                }
            });
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_uni_search_result, parent, false);
            return new ViewHolder(view);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            // tvContent is bound to the view with id tvCompany in item_uni_search_result.
            tvContent = itemView.findViewById(R.id.tvCompany);
        }
    }
}
