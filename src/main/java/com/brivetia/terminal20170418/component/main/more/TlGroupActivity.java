/*
 * Shows a paged list of talk groups fetched from a server and opens a topic screen for the tapped
 * group. onCreate builds the list view and pull-to-refresh layout and then requests page 1. A pull
 * from the top restarts at page 1, and a pull from the bottom asks for the next page. Each request
 * runs on a new thread that reads the cached area, token, server address and port from
 * preferences, posts them to the talk group list endpoint and, on success, hands the parsed result
 * to a Handler. On the main thread, the Handler appends the groups to the list that the adapter
 * reads and stops the refresh spinner.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayout;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.TalkGroup;
import com.brivetia.terminal20170418.beans.TalkGroupList;
import com.brivetia.terminal20170418.common.utils.MyTools;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 讨论组活动
 */
public class TlGroupActivity extends BaseActivity {

    /**
     * Also used as the screen title in onCreate.
     */
    protected static final String TAG = "讨论组";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tl_group);
        setTitle(TAG);
        // initView must run first, because the load callbacks and the Handler use srf and adapter,
        // which are only assigned there.
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // INIT_DATA makes the success callback clear the list before the first page is appended.
        loadTalkGroup(1, "", INIT_DATA);
    }

    SwipyRefreshLayout srf;

    ListView lv;
    /**
     * Wraps the same list instance, so adding to list and calling notifyDataSetChanged is enough
     * to refresh the rows.
     */
    private TalkGroupAdapter adapter;

    /***
     * 讨论组列表
     */
    private List<TalkGroup> list = new ArrayList<>();

    /**
     * 初始化组件
     */
    private void initView() {
        srf = (SwipyRefreshLayout) findViewById(R.id.srf_group);
        lv = (ListView) findViewById(R.id.lv_talk_group);
        adapter = new TalkGroupAdapter(this, list);
        lv.setAdapter(adapter);
        srf.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull resets curIndex to 1 and reloads; any other direction advances
                // curIndex first. For example, two bottom pulls after the first load request pages
                // 2 and then 3.
                if (direction.equals(SwipyRefreshLayoutDirection.TOP)) {
                    curIndex = 1;
                    loadTalkGroup(1, "", INIT_DATA);
                } else {
                    curIndex++;
                    loadTalkGroup(curIndex, "", LOAD_MORE);
                }
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View convertView, int position, long l) {
                Intent intent = new Intent(TlGroupActivity.this, TalkGroupTopicsAct.class);
                // The row position indexes straight into list, the same list the adapter shows,
                // and the group id is passed on as "forum_id".
                intent.putExtra("forum_id", list.get(position).getTgId());
                startActivity(intent);
            }
        });
    }

    /***
     * 分页数据数量
     */
    int curIndex = 1;
    /**
     * Sent as the pageSize parameter on every request.
     */
    final int pageSize = 20;
    /**
     * INIT_DATA is both an action passed to loadTalkGroup and the Message.what that the Handler
     * switches on; onSucceed sets what to INIT_DATA whatever the action.
     */
    private final int INIT_DATA = 1;
    private final int LOAD_MORE = 2;
    private final int DATA_SEARCH = 3;

    private Handler hanldler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Because every success message carries INIT_DATA, first loads, refreshes and next
            // pages all arrive in this one case.
            switch (msg.what) {
                case INIT_DATA:
                    TalkGroupList temp = (TalkGroupList) msg.obj;
                    // Appends rather than replaces; for first loads and refreshes the list was
                    // already cleared in onSucceed.
                    list.addAll(temp.getTalkGroupList());
                    srf.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so that handleMessage does not touch the views after the screen is
        // gone.
        hanldler.removeCallbacksAndMessages(null);
    }

    /**
     * 加载获取话题讨论组
     */
    private void loadTalkGroup(final int pageIndex, final String keyWords, final int action) {

        // Preference reads, JSON parsing and the request call all run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
                // The area sent to the server is the NAME of the AreaBean cached as JSON under
                // "areaBeanCacheKey".
                AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
                String area = mAreaBean.NAME;
                String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
                token = PreferencesUtils.getString(context, "tokenCacheKey", null);

                // index is the 1-based page number; keywords is an empty string from every caller
                // in this class.
                Map<String, String> paramters = new HashMap<>();

                paramters.put("index", String.valueOf(pageIndex));
                paramters.put("pageSize", String.valueOf(pageSize));
                paramters.put("keywords", keyWords);
                paramters.put("token", token);
                paramters.put("area", area);

                // The base address comes from the stored ip and port plus the workplace path; the
                // list endpoint is appended in the request call below.
                String url = "http://" + PreferencesUtils.getString(context, "ip")
                        + ":" + PreferencesUtils.getString(context, "port")
                        + UrlConfig2017.workplace;

                NoHttpCallBack.getInstance().requestStringPost(context, 0, null, paramters,
                        url + "/rest/client/talkgroup/list", new NoHttpListener<String>() {
                            @Override
                            public void onSucceed(int what, String response) {
                                try {
                                    // The parsed result is kept in tgList and also travels to the
                                    // Handler as message.obj.
                                    tgList = TalkGroupList.parse(response);
                                    if (action == INIT_DATA) {
                                        // Clearing happens before the message is posted, so the
                                        // Handler appends to an empty list for first loads and
                                        // refreshes.
                                        list.clear();
                                    }

                                    Message message = Message.obtain();
                                    message.obj = tgList;
                                    message.what = INIT_DATA;

                                    hanldler.sendMessage(message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A reply that fails to parse only stops the spinner and
                                    // leaves the list as it was.
                                    srf.setRefreshing(false);
                                }

                            }

                            @Override
                            public void onFailed(int what, Response<String> response) {
                                srf.setRefreshing(false);
                                // Steps back after a failed next-page load so that the next bottom
                                // pull asks for the same page again. The equality check undoes the
                                // step only if no later pull has moved curIndex; for example, page
                                // 3 fails, curIndex drops to 2, and the next pull requests 3
                                // again.
                                if (action == LOAD_MORE && curIndex == pageIndex) {
                                    curIndex--;
                                }
                            }
                        }, false, false);
            }
        }).start();
    }

    TalkGroupList tgList;

    /**
     * Lets any Context open this screen without building the Intent itself.
     */
    public static void startTGroup(Context context){
        Intent intent = new Intent(context,TlGroupActivity.class);
        context.startActivity(intent);
    }
}
