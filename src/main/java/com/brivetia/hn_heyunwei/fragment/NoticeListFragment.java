/*
 * Shows a paged list of announcements fetched from a server whose host and port come from stored
 * preferences. Pulling down from the top reloads page 1, and pulling up from the bottom requests
 * the next page. loadData posts the page number, page size and keywords. Its success callback then
 * sets curIndex and either replaces or extends mGgBeanList. MyAdapter2 reads that same list for
 * row count and content, and tapping a row opens NoticeDetailActivity with that row's bean. The
 * first load starts inside findview, once the view has been inflated.
 */
package com.brivetia.hn_heyunwei.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.TimeUtils;

import com.google.gson.Gson;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayout;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.brivetia.hn_heyunwei.activity.NoticeDetailActivity;
import com.brivetia.hn_heyunwei.newAppStore.BaseFragment;
import com.brivetia.hn_heyunwei.util.CommonUtil;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.IModular;
import com.brivetia.terminal20170418.component.main.home.notice.bean.GgBean;
import com.brivetia.terminal20170418.component.main.home.notice.bean.Resgg;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoticeListFragment extends BaseFragment implements IModular {

    View fragmentView;
    SwipyRefreshLayout srf;
    ListView lv;
    MyAdapter2 mMyAdapter2;
    /**
     * Backing list shared by the adapter and the click listener; row positions index straight into
     * it, so every change is followed by notifyDataSetChanged so the ListView re-reads its size.
     */
    List<GgBean> mGgBeanList = new ArrayList<>();
    /**
     * Last page loaded; refresh resets it to 1, so a following load-more asks for page 2.
     */
    int curIndex = 1;//当前页数
    /**
     * Sent with every request as the page length.
     */
    int pageSize = 20;//默认条数

    /**
     * Packs the module into the arguments bundle under "hpCardModule" so it survives fragment
     * re-creation.
     */
    public static NoticeListFragment newInstance(THpCardModule hpCardModule) {
        NoticeListFragment fragment = new NoticeListFragment();
        Bundle args = new Bundle();
        args.putSerializable("hpCardModule", hpCardModule);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.fragment_notice_list, container, false);
        findview();
        return fragmentView;
    }

    @Override
    protected void initData() {

    }

    /**
     * Must run after fragmentView is inflated, because every lookup goes through it; it ends by
     * starting the first refresh.
     */
    private void findview() {

        srf = (SwipyRefreshLayout) fragmentView.findViewById(R.id.srf);
        lv = (ListView) fragmentView.findViewById(R.id.lv);
        mMyAdapter2 = new MyAdapter2();
        lv.setAdapter(mMyAdapter2);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as the list index, since the adapter rows map one
                // to one onto mGgBeanList.
                NoticeDetailActivity.start(context, mGgBeanList.get(position));
            }
        });
        srf.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // TOP is the pull-down gesture; any other direction is treated as load-more.
                if (direction.equals(SwipyRefreshLayoutDirection.TOP)) {
                    loadData(RefreshLoadmore.refresh, "");
                } else {
                    loadData(RefreshLoadmore.loadmore, "");
                }
            }
        });
        loadData(RefreshLoadmore.refresh, "");
    }

    /**
     * Example: with curIndex 3, load-more requests page 4 and a success sets curIndex to 4, while
     * refresh always requests page 1; keywords is always "" from the callers here.
     */
    private void loadData(final RefreshLoadmore mRefreshLoadmore, String keywords) {
        if (CommonUtil.isNetworkAvailable(getContext())) {

            int pageIndex;
            if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                pageIndex = 1;
            } else {
                pageIndex = curIndex + 1;
            }
            Map<String, String> params = MyTools.getBaseNetData();
            params.put("index", String.valueOf(pageIndex));
            params.put("pageSize", String.valueOf(pageSize));
            params.put("keywords", keywords);
            // The base address is built from the stored "ip" and "port" values plus the workplace
            // path, then the announcement list path is appended.
            String url = "http://" + PreferencesUtils.getString(getContext(), "ip")
                    + ":" + PreferencesUtils.getString(getContext(), "port") + UrlConfig2017.workplace;
            OkGo.<String>post(url + "/rest/client/announcement/list").params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // Stops the spinner before parsing, so it ends even when the body cannot be
                    // read.
                    srf.setRefreshing(false);
                    // Mirrors the page choice made before the request: refresh resets to 1,
                    // load-more moves one page on.
                    if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                        curIndex = 1;
                    } else {
                        curIndex = curIndex + 1;
                    }

                    try {
                        Gson gson = new Gson();
                        Resgg res = gson.fromJson(response.body(), Resgg.class);
                        List<GgBean> tmp = res.getList();
                        // A null list leaves the rows as they were; a non-null empty list on
                        // refresh clears them.
                        if (tmp != null) {
                            if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                                mGgBeanList.clear();
                                mGgBeanList.addAll(tmp);
                            } else {
                                mGgBeanList.addAll(tmp);
                            }
                        }
                        mMyAdapter2.notifyDataSetChanged();


                    } catch (Exception e) {
                        // A body that fails to parse is only logged, and the current rows stay.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // On error only the spinner stops; curIndex and the rows are unchanged, so the
                    // next pull asks for the same page again.
                    srf.setRefreshing(false);
                }

                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    super.onStart(request);
                }
            });
        } else {
            CommonUtil.showToastShort("请检查您的网络");
        }

    }

    @Override
    public void refresh() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Reads mGgBeanList directly, so the row count always matches the current list.
     */
    class MyAdapter2 extends BaseAdapter {
        @Override
        public int getCount() {
            return mGgBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Inflates each row layout once and caches its two TextViews in the view tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_notice_li, null);
                vh = new ViewHolder();
                vh.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                vh.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                convertView.setTag(vh);
            }
            vh = (ViewHolder) convertView.getTag();

            vh.tvTitle.setText(mGgBeanList.get(position).getTITLE());
            // TIME is a string parsed into a long for TimeUtils.getTime; a non-numeric value
            // throws NumberFormatException here.
            long time = Long.valueOf(mGgBeanList.get(position).getTIME());
            vh.tvTime.setText(TimeUtils.getTime(time));
            return convertView;
        }

        class ViewHolder {
            TextView tvTitle;
            TextView tvTime;
        }
    }
}
