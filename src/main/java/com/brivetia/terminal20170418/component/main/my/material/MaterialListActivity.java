/*
 * Screen that lists material entries in pages of 20, with pull-to-refresh and load-more. onCreate
 * and onRefresh reset the list and page to 1, and onLoadMoreRequested advances the page. All three
 * then call loadData, which posts the page number and size as JSON to the material URL with the
 * stored token appended. The response handler appends results to mList; page 1 hands that list to
 * the adapter, while later pages only notify it of changes. A page shorter than 20 ends load-more,
 * a full page keeps it enabled, and a failed request steps the page back.
 */
package com.brivetia.terminal20170418.component.main.my.material;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.my.entity.Knoeledge2;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MaterialListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private MaterialAdapter mAdapter;
    private List<Knoeledge2.MaterialsBean> mList;
    /**
     * One-based page number sent with each request; refresh resets it, load-more raises it, and
     * onFailed lowers it again.
     */
    private int CurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fr_home4);
        LinearLayout linearTitle = findViewById(R.id.titleLayout);
        dynamicAddView(linearTitle, "background", R.color.colorPrimary);
        userToolBar(false);

        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);

        findViewById(R.id.cxhBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialListActivity.this.finish();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The adapter is built while mList is still null; the first successful page passes it the
        // list through setNewData.
        initAdapter();
        mList = new ArrayList<>();
        CurrentPage = 1;
        loadData();
    }

    @Override
    public void onRefresh() {
        mList = new ArrayList<>();
        CurrentPage = 1;
        loadData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request; if the request fails, this page number is
        // rolled back so the next load-more asks for the same page again.
        CurrentPage += 1;
        loadData();
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MaterialAdapter(mList);
        // Load-more stays off until a first page with a full 20 items arrives.
        mAdapter.setEnableLoadMore(false);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        // The size 20 here must match the 20 used in onSucceed to decide whether more pages exist.
        params.put("pagesize", "20");
        params.put("page", CurrentPage);
        // Token comes from preferences, with an empty string when none is stored, and is appended
        // to the request URL.
        String token = PreferencesUtils.getString(context, "tokenWithZhiWei", "");
        Request<String> req = NoHttp.createStringRequest(UrlConfig2017.getZhiWeiMaterial + token, RequestMethod.POST);
        req.setDefineRequestBody("Content-Type", "application/json");
        Gson gson = ((BaseApplication) getApplicationContext()).getGson();
        req.setDefineRequestBodyForJson(gson.toJson(params));
        // onStart shows the loading dialog and onFinish dismisses it, whether the request succeeds
        // or fails.
        request(1, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                showLoading(0, "正在加载");
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtils.d("知维资料 = " + response.get());
                if (response == null) {
                    Util.ToastUtil.showToast(BaseActivity.context, "加载失败!");
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.get());
                    // Only a "failure" result shows the server's msg; any other result value is
                    // treated as data.
                    if ("failure".equalsIgnoreCase(object.getString("result"))) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        Util.ToastUtil.showToast(BaseActivity.context, "失败!" + object.getString("msg"));
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.loadMoreComplete();
                        Knoeledge2 LideModel = com.alibaba.fastjson.JSONObject.parseObject(response.get(), Knoeledge2.class);
                        // For the first page, 0 items shows the empty view, 12 items shows them
                        // and ends load-more, and exactly 20 items enables load-more.
                        if (Integer.valueOf(CurrentPage) == 1) {
                            if (LideModel.getMaterials().size() == 0) {
                                mSwipeRefreshLayout.setRefreshing(false);
                                mList = new ArrayList<>();
                                mAdapter.setNewData(mList);
                                mAdapter.setEmptyView(getEmptyView());
                            } else if (LideModel.getMaterials().size() < 20) {
                                mList.addAll(LideModel.getMaterials());
                                mAdapter.setNewData(mList);
                                mAdapter.loadMoreEnd();
                            } else {
                                mList.addAll(LideModel.getMaterials());
                                mAdapter.setNewData(mList);
                                mAdapter.setEnableLoadMore(true);
                            }

                        } else {
                            // Later pages append to the list the adapter already holds and then
                            // notify it; for example, page 3 with 7 items ends load-more.
                            if (LideModel.getMaterials().size() < 20) {
                                mList.addAll(LideModel.getMaterials());
                                mAdapter.notifyDataSetChanged();
                                mAdapter.loadMoreEnd();
                            } else {
                                mList.addAll(LideModel.getMaterials());
                                mAdapter.notifyDataSetChanged();
                                mAdapter.setEnableLoadMore(true);
                            }

                        }
                    }
                } catch (Exception e) {
                    // JSON parse errors or a missing "result" key end here, with a data-error
                    // toast and the refresh spinner stopped.
                    e.printStackTrace();
                    Util.ToastUtil.showToast(BaseActivity.context, "数据异常,请重试!");
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Only pages after the first are stepped back, so the next load-more asks for the
                // same page; a failed first page leaves the list as it was.
                if (CurrentPage > 1) {
                    CurrentPage -= 1;
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFinish(int what) {
                dismissLoading();
            }
        });
    }

    private View getEmptyView() {
        // Inflated against the list's parent for layout parameters but not attached; the adapter
        // places it when the list is empty.
        View view = getLayoutInflater().inflate(R.layout.empty_view2, (ViewGroup) mRecyclerView.getParent(), false);
        return view;
    }

    //列表适配器
    public class MaterialAdapter extends BaseQuickAdapter<Knoeledge2.MaterialsBean, BaseViewHolder> {
        /**
         * Each row uses list_item_knowledge_home, and the given list is what the adapter shows
         * until setNewData replaces it.
         */
        public MaterialAdapter(List<Knoeledge2.MaterialsBean> data) {
            super(R.layout.list_item_knowledge_home, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Knoeledge2.MaterialsBean item) {
            // Fills the title with the basic record's name, the publisher line with the creator's
            // name, and the time with the basic record's creation time.
            helper.setText(R.id.title, item.getBasic().getName())
                    .setText(R.id.person, "发布人：" + item.getCreateUser().getName())
                    .setText(R.id.time, item.getBasic().getCreateTime());
        }
    }
}
