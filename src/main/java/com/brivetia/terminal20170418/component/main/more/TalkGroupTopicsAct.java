/*
 * Lists the topics of the discussion group whose id arrives as forum_id, twenty per page, and
 * opens a topic's detail screen on tap. loadTalkGroup starts a thread that reads area and token
 * from preferences and hands an asynchronous POST to NoHttpCallBack. Parsed topics are sent to
 * hanldler, which appends them and stops the refresh indicator. A top swipe resets curIndex to 1
 * and clears the list before page one is appended, and a bottom swipe requests the next page.
 * Pending messages and callbacks are dropped in onDestroy.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.brivetia.terminal20170418.beans.Topic;
import com.brivetia.terminal20170418.common.utils.MyTools;

import droid.app.hp.work.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TalkGroupTopicsAct extends BaseActivity {
    ListView lv;
    SwipyRefreshLayout srf;
    /**
     * Last page requested, starting at 1; changed by swipes and by a failed load-more.
     */
    int curIndex = 1;
    String id;
    private TopicsAdapter adapter;
    /**
     * Same instance the adapter renders; hanldler appends to it before notifying the adapter.
     */
    private List<Topic> list  = new ArrayList<>();
    final int pageSize  = 20;
    Context context = this;
    final String TAG = "话题列表";
    /**
     * Actions passed to loadTalkGroup; only INIT_DATA clears the list before new topics are added.
     */
    private final int INIT_DATA = 1;
    private final int LOAD_MORE = 2;
    private final int DATA_SEARCH = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_group_topics);
        setTitle(TAG);
        initViews();

    }

    private void initViews() {
        srf = (SwipyRefreshLayout) findViewById(R.id.srf_group_ht);
        lv = (ListView) findViewById(R.id.lv_talk_group_topics);
        id = getIntent().getStringExtra("forum_id");
        adapter = new TopicsAdapter(context,list);
        lv.setAdapter(adapter);
        srf.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if(direction.equals(SwipyRefreshLayoutDirection.TOP)){
                    curIndex = 1;
                    loadTalkGroup(1,"",id,INIT_DATA);
                }else{
                    // curIndex is advanced before loading. It is reset on a top refresh, so
                    // after a reload the next page continues from the first page.
                    loadTalkGroup(++curIndex,"",id,LOAD_MORE);
                }
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TalkGroupTopicsAct.this,TalkGroupTopicAct.class);
                // The detail screen reads the topic from the "topic" extra; the list position is
                // passed as "index".
                intent.putExtra("topic", (Serializable) list.get(position));
                intent.putExtra("index",position);
                startActivity(intent);
            }
        });

        //默认拉取第一页
        loadTalkGroup(1,"",id,1);
    }


    /**
     *
     * @param pageIndex   页码
     * @param keyWords    关键字
     * @param forumId     讨论组ID
     * @param action      动作
     */
    private void loadTalkGroup(final int pageIndex, final String keyWords, final String forumId, final int action) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Preferences are read inside the worker, so each request uses the values cached
                // when it runs.
                String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
                AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
                String area = mAreaBean.NAME;
                String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
                final Map<String, String> paramters = new HashMap<String, String>();
                paramters.put("forumId", forumId);
                paramters.put("index",String.valueOf(pageIndex));
                paramters.put("pageSize",String.valueOf(pageSize));
                // Every call shown here passes an empty keyword, so the list is never filtered.
                paramters.put("keywords",keyWords);
                paramters.put("token", token);
                paramters.put("area", area);
                String url = "http://" + PreferencesUtils.getString(context, "ip")+":"+PreferencesUtils.getString(context,"port") + UrlConfig2017.workplace;
                NoHttpCallBack.getInstance().requestStringPost(context, 0, null, paramters,
                        url + "/rest/client/talkgroup/topic/list",
                        new NoHttpListener<String>() {
                            @Override
                            public void onSucceed(int what, String response) {
                                try {
                                    Message message = Message.obtain();
                                    List<Topic> temp = Topic.parser(response);
                                    if(action == INIT_DATA){
                                        // The list is cleared in the network callback, which may
                                        // run off the main thread. It is cleared after parsing,
                                        // so a parse failure keeps the current list.
                                        list.clear();
                                    }
                                    message.obj = temp;
                                    // Both initial and load-more results are sent as INIT_DATA.
                                    // Because only INIT_DATA cleared the list above, appending in
                                    // hanldler replaces the list on a refresh and extends it on a
                                    // load-more.
                                    message.what = INIT_DATA;
                                    hanldler.sendMessage(message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(TAG, String.valueOf(e.getMessage()));
                                    // On a parse failure only the refresh indicator is stopped,
                                    // and the list is left as it was.
                                    hanldler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            srf.setRefreshing(false);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailed(int what, Response<String> response) {
                                hanldler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The page counter is stepped back only if it still equals
                                        // this request's page. For example, if page 3 fails while
                                        // curIndex is 3, it becomes 2, but if a top refresh has
                                        // reset it to 1 in the meantime, it is left alone.
                                        if (action == LOAD_MORE && curIndex == pageIndex) {
                                            curIndex--;
                                        }
                                        srf.setRefreshing(false);
                                    }
                                });
                            }
                        }, false, false);
            }
        }).start();
    }

    private Handler hanldler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == INIT_DATA) {
                List<Topic> temp  = (List<Topic>) msg.obj;
                // Appends in every case, because clearing for a refresh already happened in the
                // success callback.
                list.addAll(temp);
                srf.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes all pending messages and posted runnables, so none run against this
        // activity's views after it is destroyed.
        hanldler.removeCallbacksAndMessages(null);
    }
}
