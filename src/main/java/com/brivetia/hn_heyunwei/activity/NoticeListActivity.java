/*
 * Shows a paged list of announcements with pull-to-refresh at the top and load-more at the bottom,
 * and opens the detail screen for a tapped row. The first load and both gestures go through
 * loadData, which posts announcement/list with a page index and a size of 20. A refresh replaces
 * mGgBeanList and a load-more appends to it. curIndex records the last page loaded and moves only
 * when a reply succeeds, and the adapter reads rows straight from mGgBeanList.
 */
package com.brivetia.hn_heyunwei.activity;

import android.content.Context;
import android.content.Intent;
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
import com.brivetia.hn_heyunwei.util.CommonUtil;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
import com.brivetia.terminal20170418.common.utils.MyTools;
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

public class NoticeListActivity extends BaseActivity {

    SwipyRefreshLayout srf;
    ListView lv;

    MyAdapter2 mMyAdapter2;

    /**
     * Backing data for MyAdapter2 and for row taps; filled only by loadData's success callback.
     */
    List<GgBean> mGgBeanList = new ArrayList<GgBean>();

    /**
     * Last page received, counted from 1; a refresh asks for page 1 and a load-more asks for
     * curIndex + 1.
     */
    int curIndex = 1;
    int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarVisible(true);
        setTitle("公告列表");

        setContentView(R.layout.fragment_notice_list);

        srf = (SwipyRefreshLayout) findViewById(R.id.srf);
        lv = (ListView) findViewById(R.id.lv);

        mMyAdapter2 = new MyAdapter2();
        lv.setAdapter(mMyAdapter2);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes mGgBeanList directly, matching the indexing in
                // getView.
                NoticeDetailActivity.start(context , mGgBeanList.get(position));
            }
        });

        srf.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pulling from the top reloads from page 1; any other direction is treated as
                // load-more.
                if (direction.equals(SwipyRefreshLayoutDirection.TOP)) {
                    loadData(RefreshLoadmore.refresh, "");
                } else {
                    loadData(RefreshLoadmore.loadmore, "");
                }
            }
        });
        // The initial load uses refresh, so the list starts at page 1.
        loadData(RefreshLoadmore.refresh, "");

    }

    public static void start(Context from) {
        Intent intent = new Intent(from, NoticeListActivity.class);
        from.startActivity(intent);
    }

    /**
     * getView reads mGgBeanList by position rather than through getItem, which returns null here.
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
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are inflated once and then reused; the ViewHolder stored as the tag saves the
            // findViewById lookups on later bindings.
            if (convertView == null) {
                convertView = LayoutInflater.from(NoticeListActivity.this).inflate(R.layout.item_notice_li, null);
                final ViewHolder mViewHolder = new ViewHolder();
                mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                mViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                convertView.setTag(mViewHolder);
            }

            ViewHolder mViewHolder = (ViewHolder) convertView.getTag();

            mViewHolder.tvTitle.setText(mGgBeanList.get(position).getTITLE());
            // TIME must be a numeric string, because Long.valueOf throws on null or text; the
            // number is then formatted by TimeUtils.getTime.
            long time = Long.valueOf(mGgBeanList.get(position).getTIME());
            mViewHolder.tvTime.setText(TimeUtils.getTime(time));

            return convertView;
        }

        class ViewHolder {
            TextView tvTitle;
            TextView tvTime;
        }
    }



    private void loadData(final RefreshLoadmore mRefreshLoadmore, final String keywords) {
        if (CommonUtil.isNetworkAvailable(this)) {

            int pageIndex;
            // Example: with curIndex 3, a load-more sends index 4 and a refresh sends index 1;
            // pageSize stays 20.
            if (RefreshLoadmore.refresh.equals(mRefreshLoadmore))
                pageIndex = 1;
            else
                pageIndex = curIndex + 1;

            Map<String, String> params = MyTools.getBaseNetData();
            params.put("index", pageIndex + "");
            params.put("pageSize", pageSize + "");
            params.put("keywords", keywords);

            String url = "http://" + PreferencesUtils.getString(this, "ip") + ":" + PreferencesUtils.getString(this, "port") + UrlConfig2017.workplace;
            OkGo.<String>post(url + "/rest/client/announcement/list").params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // The spinner is stopped before parsing, so it stops even if parsing throws.
                    srf.setRefreshing(false);
                    // curIndex moves on any successful reply, even one whose list is null or
                    // empty. It becomes 1 after a refresh and one higher after a load-more. A
                    // failed request leaves it as it was, so the next load-more asks for the same
                    // page again.
                    if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                        curIndex = 1;
                    } else {
                        curIndex++;
                    }

                    try {
                        Gson gson = new Gson();
                        Resgg res = gson.fromJson(response.body(), Resgg.class);
                        List<GgBean> tmp = res.getList();
                        // A null list leaves the data untouched; otherwise a refresh clears before
                        // adding and a load-more only adds.
                        if (tmp != null) {
                            if(RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                                mGgBeanList.clear();
                                mGgBeanList.addAll(tmp);
                            } else{
                                mGgBeanList.addAll(tmp);
                            }
                        }
                        mMyAdapter2.notifyDataSetChanged();

                    } catch (Exception e) {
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
                    // On failure only the spinner is stopped; the data and curIndex stay as they
                    // were.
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
    public boolean translucentStatusBar() {
        return true;
    }
}
