/*
 * Shows one tab of search results for a scanned query string. newInstance packs the search
 * configurations, the index of the chosen one and the query into the fragment arguments.
 * onCreateView sets up the list and then calls initData, which reads those arguments, builds
 * request parameters from the chosen configuration's comma-separated parameter names and posts
 * them to that configuration's URL. A JSON reply replaces the rows in mUniResultBeanList, which
 * ResultAdapter reads directly, and a failed request replaces them with one error row. Tapping a
 * row hands the chosen configuration and that row to ResultProcessor.
 */
package com.caldanor.qrcode;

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
import com.brivetia.terminal20170418.common.utils.params.IParamsGetListener;
import com.brivetia.terminal20170418.common.utils.params.ParamsCreator;
import com.brivetia.terminal20170418.common.utils.uniresult.ResultProcessor;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabListFragment extends Fragment {

    RecyclerView mRecyclerView;
    ResultAdapter mResultAdapter;
    List<UniResultBean> mUniResultBeanList = new ArrayList<>();
    List<UniSearchConfigBean> mUniSearchConfigBeanList = new ArrayList<>();
    /**
     * Index into mUniSearchConfigBeanList of the configuration this tab queries; initData fetches
     * it with get, so it must be in range for the list passed to newInstance.
     */
    int selectedIndex = 0;

    /**
     * Page number of the last loaded page; a successful refresh resets it to 1 and a load-more
     * advances it by one.
     */
    int curIndex = 1;
    final int pageSize = 4;

    String result;
    UniSearchConfigBean mUniSearchConfigBean;

    /**
     * The list is copied into an ArrayList so it can be stored as a Serializable; the url argument
     * is stored under the key "result" and is later sent as the search keywords.
     */
    public static TabListFragment newInstance(String index,List<UniSearchConfigBean> configBeans,int selected,String url) {
        Bundle args = new Bundle();
        args.putString("index", index);
        TabListFragment fragment = new TabListFragment();
        args.putSerializable("configs", new ArrayList<>(configBeans));
        args.putInt("selected", selected);
        args.putString("result", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.tab_list_fragment, null);
        mRecyclerView = mView.findViewById(R.id.recycler_view_test_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mResultAdapter = new ResultAdapter();
        mRecyclerView.setAdapter(mResultAdapter);
        // Runs after the adapter is attached, so the notifyDataSetChanged calls in the request
        // callbacks reach a list that is already on screen.
        initData();
        return mView;
    }

    private void initData() {
        // Fixed to refresh for this load, so getPageIndex sends "1" and a successful reply
        // replaces the rows instead of appending to them.
        final RefreshLoadmore mRefreshLoadmore = RefreshLoadmore.refresh;
        mUniSearchConfigBeanList = (List<UniSearchConfigBean>) getArguments().getSerializable("configs");
        selectedIndex = getArguments().getInt("selected");
        result = getArguments().getString("result");
        mUniSearchConfigBean = mUniSearchConfigBeanList.get(selectedIndex);

        Map<String, String> mParamsMap = new HashMap<>();
        mParamsMap.put("searchSense", mUniSearchConfigBeanList.get(selectedIndex).SEARCH_SENSE);
        mParamsMap.put("querystr", result);

        // Without configured parameter names no request is made
        if(!TextUtils.isEmpty(mUniSearchConfigBeanList.get(selectedIndex).PARAMNAMES)){
            // Names are split on commas, so "a,b" becomes two names; ParamsCreator then replaces
            // the map built above, taking each value from the listener below.
            String[] paramNames = mUniSearchConfigBeanList.get(selectedIndex).PARAMNAMES.split(",");

            mParamsMap = ParamsCreator.getInstance().createParamsMap(paramNames, new IParamsGetListener() {
                @Override
                public String getLocation() {
                    return "";
                }

                @Override
                public String getKeyWords() {
                    return result;
                }

                @Override
                public String getAccount() {
                    // The account comes from the cached user name, or is empty when none is
                    // stored.
                    return PreferencesUtils.getString(getContext(), "usernameCacheKey", "");
                }

                @Override
                public String getPageIndex() {
                    if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                        return String.valueOf(1);
                    } else {
                        return String.valueOf(curIndex + 1);
                    }
                }

                @Override
                public String getPageSize() {
                    return String.valueOf(pageSize);
                }
            });


            // The POST goes to the chosen configuration's URL, and the reply arrives in one of the
            // two callbacks below.
            NoHttpCallBack.getInstance().requestStringPost(getActivity(), 0, null, mParamsMap, mUniSearchConfigBeanList.get(selectedIndex).URL, new NoHttpListener<String>() {
                @Override
                public void onSucceed(int whatCode, String response) {
                    LogUtils.d("获取数据 = " + response);

                    if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                        curIndex = 1;
                    } else {
                        curIndex = curIndex + 1;
                    }

                    try {
                        Gson gson = new Gson();
                        // The body must be a JSON array of result objects; if parsing throws, the
                        // exception is printed and the current rows stay as they were.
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
                public void onFailed(int whatCode, Response<String> response) {
                    // On failure the rows are replaced by a single placeholder row that carries an
                    // error title and text, so the tab shows why it has no results.
                    mUniResultBeanList.clear();

                    for(int i=0;i<1;i++){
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

    //结果 adapter
    class ResultAdapter extends RecyclerView.Adapter<ViewHolder> {
        LayoutInflater inflater;

        public ResultAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getItemCount() {
            // Reads the fragment's list directly, so any change to mUniResultBeanList needs a
            // notifyDataSetChanged call before it shows.
            return mUniResultBeanList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.tvName.setText(mUniResultBeanList.get(position).title);
            holder.tvContent.setText(mUniResultBeanList.get(position).content);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed when the row is bound; the config bean sent is the one
                    // chosen in initData for this whole tab.
                    ResultProcessor.getInstance(getContext()).processUniResult(mUniSearchConfigBean,mUniResultBeanList.get(position));

                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_uni_search_result, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;
        public TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            // The content text goes into the view with id tvCompany.
            tvContent = (TextView) itemView.findViewById(R.id.tvCompany);
        }
    }
}
