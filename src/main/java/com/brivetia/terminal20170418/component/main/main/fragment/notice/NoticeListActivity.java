/*
 * Shows all announcements in a paged ListView inside a SwipyRefreshLayout: pulling from the top
 * reloads the first page, and pulling from the bottom requests the next one. loadData POSTs index,
 * pageSize and keywords, plus area and token when they are cached, to the announcement list
 * endpoint built from the saved ip and port. On success the GgBean results replace or extend
 * mGgBeanList, and MyAdapter2 redraws from that list. Tapping a row opens NoticeDetailActivity
 * with the GgBean at that position.
 */
package com.brivetia.terminal20170418.component.main.main.fragment.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.TimeUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayout;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.main.main.fragment.notice.bean.GgBean;
import com.brivetia.terminal20170418.component.main.main.fragment.notice.bean.Resgg;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class NoticeListActivity extends BaseActivity {
    MyAdapter mMyAdapter;

	SwipyRefreshLayout srf;
    ListView lv;
    MyAdapter2 mMyAdapter2;

    /**
     * Backing list read by MyAdapter2 and by the row click handler.
     */
    List<GgBean> mGgBeanList = new ArrayList<GgBean>();

    /**
     * Page of the last successful load; load-more asks for curIndex + 1.
     */
    int curIndex = 1;
    int pageSize = 20;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notice_list);

        //控件初始化
        srf = (SwipyRefreshLayout) findViewById(R.id.srf);
        lv = (ListView) findViewById(R.id.lv);

        userToolBar(true);
        dynamicAddView(toolbar, "background", R.color.platformColorPrimary);

        mMyAdapter2 = new MyAdapter2();
        lv.setAdapter(mMyAdapter2);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the clicked row position, used directly as the index into mGgBeanList.
                NoticeDetailActivity.start(context, mGgBeanList.get(arg2));
            }
        });
        srf.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // TOP means pull-down; any other direction counts as load-more.
                if (direction.equals(SwipyRefreshLayoutDirection.TOP)) {
                    loadData(RefreshLoadmore.refresh, "");
                } else {
                    loadData(RefreshLoadmore.loadmore, "");
                }
            }
        });

        loadData(RefreshLoadmore.refresh, "");
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, NoticeListActivity.class);
        context.startActivity(intent);
    }

    private void loadData(final RefreshLoadmore mRefreshLoadmore, String keywords) {
        int pageIndex;
        if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
            pageIndex = 1;
        } else {
            // Example: after pages 1 and 2 have loaded, curIndex is 2 and load-more requests index
            // 3; curIndex becomes 3 only when that request succeeds, so a failed load-more asks
            // for index 3 again next time.
            pageIndex = curIndex + 1;
        }

        String area = null;
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        try {
            AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            // With no cached area JSON, fromJson yields null and reading NAME throws; the empty
            // catch leaves area null, so it is not sent.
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
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        String url = "http://" + PreferencesUtils.getString(this, "ip") + ":" + PreferencesUtils.getString(this, "port") + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(context, 1, null, params, url + "/rest/client/announcement/list", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {

                // The spinner is stopped first, so it stops even if parsing later throws.
                srf.setRefreshing(false);

                if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                    curIndex = 1;
                } else {
                    curIndex++;
                }

                try {
                    Gson gson = new Gson();
                    Resgg res = gson.fromJson(response, Resgg.class);
                    // A null parse result throws here; the catch below logs it, and the adapter is
                    // not notified.
                    List<GgBean> tmp = res.getList();
                    if (tmp != null) {
                        // Refresh replaces the contents and load-more appends, so with pageSize 20
                        // the second page fills positions 20 to 39.
                        if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                            mGgBeanList.clear();
                            mGgBeanList.addAll(tmp);
                        } else {
                            mGgBeanList.addAll(tmp);
                        }
                    }

                    mMyAdapter2.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failure only stops the spinner; the list and curIndex stay unchanged.
                srf.setRefreshing(false);
            }
        }, false, true);
    }

    /**
     * Binds the title and TIME of each GgBean to tvTitle and tvTime through SuperViewHolder.
     */
    class MyAdapter extends SuperAdapter<GgBean> {

        public MyAdapter(Context context, List<GgBean> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder holder, int arg1, int arg2, GgBean arg3) {
            holder.setText(R.id.tvTitle, arg3.getTITLE());
            // TIME must be a numeric string, or Long.valueOf throws NumberFormatException.
            long time = Long.valueOf(arg3.getTIME());
            holder.setText(R.id.tvTime, TimeUtils.getTime(time));
        }
    }

    /**
     * Row count and content come straight from mGgBeanList, so calling notifyDataSetChanged after
     * the list changes is enough to redraw.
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
            // A row view and its ViewHolder are created only when no recycled view is offered;
            // recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_notice_li, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                convertView.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.tvTitle.setText(mGgBeanList.get(position).getTITLE());
            // The same numeric TIME rule applies here; TimeUtils.getTime formats the long value
            // for display.
            long time = Long.valueOf(mGgBeanList.get(position).getTIME());
            viewHolder.tvTime.setText(TimeUtils.getTime(time));
            return convertView;
        }

        class ViewHolder {
            TextView tvTitle;
            TextView tvTime;
        }


    }
}
