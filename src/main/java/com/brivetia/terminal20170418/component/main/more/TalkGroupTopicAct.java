/*
 * Shows one discussion topic passed in by the launching intent, pages through its replies, and
 * lets the user reply to the topic, reply to a reply, or recommend the topic. loadReply and option
 * each build a form from the cached area and token, then post it from a new thread. Each result
 * comes back as a Message to the shared handler, which updates curPage, countPage and the list on
 * the main thread. The action passed to loadReply returns as msg.what, so INIT_DATA replaces the
 * list and LOAD_MORE appends to it. A successful reply or recommendation reloads page one.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayout;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.StringUtils;
import com.brivetia.terminal20170418.beans.Topic;
import com.brivetia.terminal20170418.beans.TopicReply;
import com.brivetia.terminal20170418.beans.TopicReplyList;
import com.brivetia.terminal20170418.common.http.NetTool;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题讨论组
 */
public class TalkGroupTopicAct extends BaseActivity {
    /**
     * Page size sent with every reply request, both for page one and for the next page.
     */
    private static final int PAGE_SIZE = 10;
    private String repleyStr = "回复(%s)";
    private String recommendStr = "推荐(%s)";
    /**
     * Message codes for handler: INIT_DATA and LOAD_MORE are passed to loadReply as the action and
     * come back unchanged as msg.what, the two negative codes come from loadReply failures, and
     * the last two come from option.
     */
    private final int INIT_DATA = 1;
    private final int LOAD_MORE = 2;
    private final int NET_ERROR = -1;
    private final int DATA_ERROR = -2;
    private final int OPTINO_SUCC = 4;
    private final int OPTINO_FAILE = 5;
    private ListView lv;
    /**
     * Page index the server reported on the last successful load; a bottom swipe requests curPage
     * + 1.
     */
    private int curPage;
    /**
     * Total page count from the last successful response, overwritten on each load.
     */
    private int countPage;
    private CollectRemarkDialog dialog;
    private EditText etReply;
    private ImageView btnReply;
    private ImageView btnRecommend;
    private TextView tvTopic;
    private TextView tvCreater;
    private TextView tvCreateTime;
    private TextView tvContent;
    /**
     * Same instance the adapter renders; handler changes it only on the main thread and calls
     * notifyDataSetChanged after each change.
     */
    private List<TopicReply> list;
    private Topic tp;
    private TopicReplyAdapter adapter;
    /**
     * Adapter position of the reply being answered, set when its reply button is tapped and read
     * when the dialog is confirmed.
     */
    private int currentIndex;
    private Context context = this;
    private final String TEXT_BTN_SUBMIT = "提交";
    private final String TEXT_BTN_REPLEY = "回复";
    private final String TEXT_BTN_RECOMMEND = "推荐";
    private InputMethodManager imm;
    String account;
    //topics 列表页中的位置
    private int topicIndex;
    SwipyRefreshLayout mPullToRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_topic);
        // Account sent as author or recom_user; it is an empty string if no value was stored.
        SharedPreferences sPref = getSharedPreferences("accent", MODE_PRIVATE);
        account = sPref.getString("acc", "");
        Intent intent = getIntent();
        // The topic extra must be present, since its id drives every request below.
        tp = (Topic) intent.getSerializableExtra("topic");
        initView();
        initData(tp);
        // Action 1 is INIT_DATA, so the first page replaces whatever the list holds.
        loadReply(tp.getId(), 1, PAGE_SIZE, 1, handler);
    }

    private void initView() {

        mPullToRefreshView = (SwipyRefreshLayout) findViewById(R.id.srf_group_ht_detail);
        mPullToRefreshView.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top swipe reloads page one as INIT_DATA, which clears and refills the list.
                if (direction.equals(SwipyRefreshLayoutDirection.TOP)) {
                    loadReply(tp.getId(), 1, PAGE_SIZE, 1, handler);
                } else {
                    // curPage is not advanced before the request. A later success overwrites it
                    // with the server's page index.
                    loadReply(tp.getId(), curPage + 1, PAGE_SIZE, 2, handler);

                }
            }
        });


        lv = (ListView) mPullToRefreshView.findViewById(R.id.lv);
        tvTopic = (TextView) findViewById(R.id.tv_topic_name);
        tvCreater = (TextView) findViewById(R.id.tv_topic_creater);
        tvCreateTime = (TextView) findViewById(R.id.tv_topic_create_time);
        tvContent = (TextView) findViewById(R.id.tv_topic_content);
        etReply = (EditText) findViewById(R.id.et_topic_apply);
        btnReply = (ImageView) findViewById(R.id.btn_topic_reply);
        btnRecommend = (ImageView) findViewById(R.id.btn_topic_recmomend);
        //发表回复的弹窗

        dialog = new CollectRemarkDialog(this, R.style.dialog_goods_num, "在此输入回复", "提交");
        list = new ArrayList<>();
        // The adapter keeps this list, so entries added later by handler appear once
        // notifyDataSetChanged runs.
        adapter = new TopicReplyAdapter(TalkGroupTopicAct.this, list);
        lv.setAdapter(adapter);
        adapter.setReplyListener(new TopicReplyAdapter.ReplyListener() {
            @Override
            public void onReply(int position) {
                currentIndex = position;
                dialog.show();
            }
        });
        //回复的监听器
        dialog.setConfirmListener(new CollectRemarkDialog.ConfirmListener() {
            @Override
            public void onConfirm(String content) {
                // On empty input the dialog stays open and only a toast is shown.
                if (content == null || content.length() == 0) {
                    Util.ToastUtil.showToast(TalkGroupTopicAct.this, "回复为空");
                } else {
                    TopicReply trp = list.get(currentIndex);
                    // Option 3 sends the tapped reply's id as ref_id, so the post answers that
                    // reply rather than the topic.
                    option(3, tp.getId() + "", account, content, trp.getId() + "");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

            }
        });

        btnRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A recommendation is sent with an empty remark and no reference id.
                option(2, tp.getId() + "", account, "", "");
            }
        });
        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap reveals the input box; a second tap while it is visible submits
                // its text through switchEt.
                switchEt(0, TEXT_BTN_REPLEY);

            }
        });
    }

    private void initData(Topic tp) {
        tvTopic.setText(tp.getName());
        tvCreater.setText(tp.getCreater());
        tvCreateTime.setText(tp.getTime());
        tvContent.setText(tp.getTopicContent());
    }

    /**
     * @param topId         话题ID
     * @param index         页码
     * @param pageSize      页大小
     * @param action        动作标记
     * @param handler       消息处理器
     */
    private void loadReply(final int topId, final int index, final int pageSize, final int action, final Handler handler) {

        //地区和token
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        // Area name and token are read on the calling thread before the worker starts, so the
        // request uses the values cached at call time.
        AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
        String area = mAreaBean.NAME;
        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
        final Map<String, String> paramters = new HashMap<String, String>();
        paramters.put("topicId", String.valueOf(topId));
        paramters.put("index", String.valueOf(index));
        paramters.put("pageSize", String.valueOf(pageSize));
        paramters.put("token", token);
        paramters.put("area", area);

        // The worker does the blocking POST and always sends exactly one message: what = action
        // with the parsed list on success, DATA_ERROR on a JSONException, NET_ERROR on any other
        // exception.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace + "/rest/client/talkgroup/topic/reply/list";
                    String result = NetTool.doPost(url, paramters, context);
                    TopicReplyList trList = TopicReplyList.parse(result);
                    msg.obj = trList;
                    msg.what = action;

                } catch (JSONException e) {
                    e.printStackTrace();
                    // JSONException is caught before the general Exception, so parse errors get
                    // their own toast instead of the network one.
                    msg.what = DATA_ERROR;

                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = NET_ERROR;

                }
                handler.sendMessage(msg);
            }
        };
        thread.start();

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, including option results, so a refresh indicator never stays
            // spinning.
            mPullToRefreshView.setRefreshing(false);
            switch (msg.what) {
                case NET_ERROR:
                    Util.ToastUtil.showToast(TalkGroupTopicAct.this, "网络连接异常");
                    break;
                case LOAD_MORE: {
                    TopicReplyList trList = (TopicReplyList) msg.obj;
                    if (trList == null) {
                        Util.ToastUtil.showToast(TalkGroupTopicAct.this, "无法加载数据！");
                    } else {
                        curPage = trList.getPageindex();
                        countPage = trList.getPageCount();
                        List<TopicReply> temp = trList.getReplyList();
                        // Replies already in the list, as judged by contains (and so by
                        // TopicReply.equals), are skipped so overlapping pages add no duplicates.
                        for (TopicReply tr : temp) {
                            if (!list.contains(tr)) list.add(tr);
                        }

                        adapter.notifyDataSetChanged();
                    }
                    break;
                }

                case INIT_DATA: {
                    TopicReplyList trList = (TopicReplyList) msg.obj;
                    if (trList == null) {
                        Util.ToastUtil.showToast(TalkGroupTopicAct.this, "无法加载数据！");
                    } else {
                        curPage = trList.getPageindex();
                        countPage = trList.getPageCount();
                        // Page one replaces the list rather than merging with it.
                        list.clear();
                        list.addAll(trList.getReplyList());
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                case DATA_ERROR:
                    Util.ToastUtil.showToast(TalkGroupTopicAct.this, "数据异常");
                    break;
                case OPTINO_SUCC:
                    String result = (String) msg.obj;
                    Util.ToastUtil.showToast(TalkGroupTopicAct.this, result);
                    // Success is judged from the text: only a message containing 成功 clears and
                    // hides the input and reloads page one; any other text is only shown as a
                    // toast.
                    if (result.contains("成功")) {
                        etReply.setText("");
                        etReply.setVisibility(View.GONE);
                        loadReply(tp.getId(), 1, PAGE_SIZE, 1, handler);
                    }
                    break;
                case OPTINO_FAILE:
                    Util.ToastUtil.showToast(TalkGroupTopicAct.this, "操作失败");
                    break;

            }

        }
    };

    private void switchEt(int option, String btnText) {

        // Only option 0 with a reply label is handled: a hidden box is shown, and a visible box
        // submits its text as option 1 with an empty ref id. For example, the first tap shows the
        // box, and a second tap with "ok" typed posts "ok" as a reply to the topic.
        if (option == 0 && !etReply.isShown() && btnText.contains("回复")) {
            etReply.setHint("请输入回复");
            etReply.setVisibility(View.VISIBLE);
        } else if (option == 0 && etReply.isShown() && btnText.contains("回复")) {
            String content = etReply.getText().toString();
            if (content.length() == 0) {
                Util.ToastUtil.showToast(TalkGroupTopicAct.this, "回复的内容为空");
            } else {
                option(1, tp.getId() + "", account, content, "");
            }
        }

    }


    /**
     * @param option  操作标记 1 发表回复
     *                2 推荐
     *                3 回复别人的回复
     * @param topId   话题id
     * @param account 当前用户的账号
     * @param content 推荐的理由 或 回复的内容
     * @param refId   被回复的回复id
     */
    public void option(final int option, final String topId, final String account, final String content, final String refId) {

        //地区和token
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        // As in loadReply, area and token are read before the worker thread starts.
        AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
        String area = mAreaBean.NAME;
        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
        final Map<String, String> paramters = new HashMap<String, String>();
        final TopicReply reply = new TopicReply();
        // Options 1 and 3 share the reply form and differ only in refId, which is empty for a
        // direct reply to the topic.
        if (option == 1 || option == 3) { //发表回复或者回复别人的回复

            paramters.put("topic_id", topId);
            paramters.put("ref_id", refId);
            paramters.put("author", account);
            paramters.put("content", content);
            paramters.put("token", token);
            paramters.put("area", area);
            reply.setReplyAuth(account);
            reply.setReplyContent(content);
            reply.setReplyTime(StringUtils.toDateString(new Date()));
        } else if (option == 2) {

            // Option 2 uses a separate set of keys: recom_user and remark instead of author and
            // content.
            paramters.put("topic_id", String.valueOf(topId));
            paramters.put("recom_user", account);
            paramters.put("remark", content);
            paramters.put("token", token);
            paramters.put("area", area);
        }
        // The worker picks the endpoint from option. For any option other than 1, 2 or 3 no
        // request is made, result stays null, and the resulting exception is reported as
        // OPTINO_FAILE.
        Thread thread = new Thread() {
            @Override
            public void run() {
                String result = null;
                try {
                    String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
                    if (option == 1 || option == 3) {

                        result = NetTool.doPost(url + "/rest/client/talkgroup/topic/reply", paramters, context);
                    } else if (option == 2) {

                        result = NetTool.doPost(url + "/rest/client/talkgroup/topic/recom", paramters, context);
                    }
                    Message msg = handler.obtainMessage();
                    if (option == 1) {
                        Bundle b = new Bundle();
                        msg.setData(b);
                    }
                    Map<String, Object> map = new HashMap<>();

                    // The response must be JSON with a boolean result and a string msg; a missing
                    // key throws JSONException and ends in OPTINO_FAILE. For example,
                    // {"result":false,"msg":"x"} still arrives as OPTINO_SUCC carrying "x", and
                    // handler decides from that text alone.
                    JSONObject jo = new JSONObject(result);
                    map.put("result", jo.getBoolean("result"));
                    map.put("msg", jo.getString("msg"));

                    msg.obj = jo.getString("msg");
                    msg.arg1 = option;
                    msg.what = OPTINO_SUCC;
                    handler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(OPTINO_FAILE);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(OPTINO_FAILE);
                }


            }
        };
        thread.start();


    }

    @Override
    public void onBackPressed() {
        // Puts topicIndex and the topic into the result intent, sets RESULT_CANCELED, then
        // finishes.
        Intent intent = new Intent(this, TalkGroupTopicsAct.class);
        intent.putExtra("index", topicIndex);
        intent.putExtra("topic", tp);
        setResult(RESULT_CANCELED, intent);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes without setting a result intent; the call still falls through
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
