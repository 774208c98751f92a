/*
 * Shows an app's user reviews as a paged list, with the app's average rating and a per-star bar
 * chart above it, and lets the user post a reply to any review. The AppBean passed in is stored in
 * the arguments so a fragment recreated by the system can read it back before the first request.
 * Three POST endpoints on the host and port held in preferences feed the view: a star-count group
 * for the bars, a paged evaluation list for the RecyclerView, and an app-info query that replaces
 * mAppBean. A successful reply posts an EventBus string that this fragment receives, which
 * re-queries the app and reloads the first page.
 */
package com.brivetia.hn_heyunwei.newAppStore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.TimeUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayout;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AppCommentBean;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.IModular;
import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import droid.app.hp.work.R;

import caldanor.bjzx.plugins.intent.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends BaseFragment implements IModular {
    String tag = "评论列表";
    RecyclerView recyclerView;

    TextView total_score;
    ProgressBar core_five, core_four, core_three, core_two, core_one;
    /**
     * Last page that loaded successfully; it starts at 1 and changes only in the list request's
     * onSuccess, so load-more asks for curIndex + 1.
     */
    int curIndex = 1;
    AlertDialog alert_fankuijianyi;
    LQRAdapterForRecyclerView adapter;
    SwipyRefreshLayout srf;
    /**
     * Number of reviews asked for per request, sent as the "pageSize" parameter.
     */
    final int pageSize = 20;
    /**
     * Overwritten on every bind in convert, so it holds whichever review the adapter bound last
     * rather than a selected one.
     */
    AppCommentBean nowItem = null;
    /**
     * Backing list shared with the adapter by reference; loadData clears or appends to it in place
     * rather than replacing it, so the adapter sees the change.
     */
    List<AppCommentBean> mAppCommentBeanList = new ArrayList<>();
    AppBean mAppBean;

    public CommentFragment() {
    }

    /**
     * Besides keeping the field, puts the bean in the arguments Bundle, because after recreation
     * only the no-argument constructor runs and initView must restore it from there.
     */
    public CommentFragment(AppBean mAppBean) {
        this.mAppBean = mAppBean;
        Bundle args = new Bundle();
        args.putSerializable("AppBean", mAppBean);
        setArguments(args);
    }

    @Override
    protected View initView(LayoutInflater Inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mAppBean == null) {
            mAppBean = (AppBean) getArguments().getSerializable("AppBean"); // recreated by the system
        }
        // Registration is paired with the unregister in onDestroyView, so each created view
        // subscribes once and stops receiving events when the view goes.
        EventBus.getDefault().register(this);
        fragmentView = Inflater.inflate(R.layout.fragment_comment_new, container, false);
        srf = (SwipyRefreshLayout) fragmentView.findViewById(R.id.srf);
        srf.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pulling from the top reloads page 1; any other direction, i.e. pulling up from
                // the bottom, requests the next page.
                if (direction.equals(SwipyRefreshLayoutDirection.TOP)) {
                    loadData(RefreshLoadmore.refresh);
                } else {
                    loadData(RefreshLoadmore.loadmore);
                }

            }
        });
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        //界面交互
        total_score = (TextView) fragmentView.findViewById(R.id.total_score);
        core_five = (ProgressBar) fragmentView.findViewById(R.id.core_five);
        core_four = (ProgressBar) fragmentView.findViewById(R.id.core_four);
        core_three = (ProgressBar) fragmentView.findViewById(R.id.core_three);
        core_two = (ProgressBar) fragmentView.findViewById(R.id.core_two);
        core_one = (ProgressBar) fragmentView.findViewById(R.id.core_one);

        // Binds one review per row; the two click listeners capture the row's own item, so they
        // act on the tapped review even though nowItem is shared.
        adapter = new LQRAdapterForRecyclerView<AppCommentBean>(context, mAppCommentBeanList, R.layout.item_app_comment_new) {
            @Override
            public void convert(LQRViewHolderForRecyclerView helper, final AppCommentBean item, int position) {
                helper.setImageResource(R.id.iv_ico, R.mipmap.ic_launcher);
                helper.setText(R.id.tvName, item.USERACCOUNT);
                helper.setText(R.id.tvPublic, "版本：" + item.APPVERSION);
                helper.setText(R.id.tvCompany, item.EVALVIEW);
                // EVALDATE arrives as a numeric string and is parsed with Long.valueOf as a
                // millisecond timestamp before TimeUtils formats it with its default date pattern.
                String date = TimeUtils.getTime(Long.valueOf(item.EVALDATE), TimeUtils.DEFAULT_DATE_FORMAT);
                helper.setText(R.id.tvDate, date);
                RatingBar rb_level = helper.getView(R.id.rb_level);

                // EVALLEVER is also a string; the parsed float lets a rating such as "3.5" show
                // half a star.
                rb_level.setRating(Float.valueOf(item.EVALLEVER));

                // The "view replies" link appears only when the review already has at least one
                // reply; null and empty lists both hide it.
                if (item.applyList != null && item.applyList.size() > 0) {
                    helper.setViewVisibility(R.id.reply_text, View.VISIBLE);
                } else {
                    helper.setViewVisibility(R.id.reply_text, View.GONE);
                }
                //隐藏不使用的回复布局
                helper.setViewVisibility(R.id.reply_content, View.GONE);

                nowItem = item;
                helper.getView(R.id.reply_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole review is passed in the Intent extra, so ReplyDetailActivity
                        // gets its replies without another request.
                        CommentFragment.this.startActivity(new Intent(CommentFragment.this.context, ReplyDetailActivity.class).putExtra("appComment", item));
                    }
                });

                helper.getView(R.id.reply_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reply dialog is tied to this review's ID, which submitComment sends
                        // as "evaluationid".
                        CommentFragment.this.showCommentEditDialog_fankuijianyi(item.getID());
                    }
                });

            }
        };
        recyclerView.setAdapter(adapter);

        // The score header and the first page are requested together; both use mAppBean, which
        // must already be set above.
        loadScore();
        loadData(RefreshLoadmore.refresh);
        return fragmentView;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Fills the header from two sources: the average comes from the cached AppBean, while the
     * per-star counts come from a separate group request.
     */
    private void loadScore() {
        if (mAppBean.APPLEVEL != null) {
            // Rounded to one decimal by String.format, so an APPLEVEL of 3.96 is shown as "4.0分";
            // a null level shows "无" instead.
            total_score.setText(String.format("%.1f", mAppBean.APPLEVEL) + "分");
        } else {
            total_score.setText("无");
        }
        //查看有几个几星
        if (MyTools.isNetworkAvailable(getContext())) {
            Map<String, String> params = MyTools.getBaseNetData();
            params.put("appid", "" + mAppBean.APP_ID);

            PostRequest myNetUtils = (PostRequest) OkGo.post("http://" + PreferencesUtils.getString(context, "ip") + ":"
                    + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace
                    + "/rest/client/evaluation/group");
            myNetUtils.params(params);
            myNetUtils.execute(new StringCallback() {

                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        // The group endpoint returns a bare JSON array of objects, each holding a
                        // star level and the number of reviews at that level.
                        JSONArray jo = new JSONArray(response.body());
                        List<ScoreBean> list = new Gson().fromJson(jo.toString(), new TypeToken<List<ScoreBean>>() {
                        }.getType());
                        // An empty or null result leaves all five bars at whatever they showed
                        // before.
                        if (list != null && list.size() > 0) {
                            // totalCount adds every row, including levels that fit no bucket, and
                            // is complete before any bar is set, so all bars share the same max.
                            int totalCount = 0;
                            HashMap<Integer, Integer> map = new HashMap<>();
                            for (int i = 0; i < list.size(); i++) {
                                totalCount = totalCount + list.get(i).getCOUNT();
                                // Levels fall into half-open buckets (0,1], (1,2] … (4,5]; a 4.5
                                // counts as five stars, and a level of 0 or above 5 adds to the
                                // total but to no bar. A second row in the same bucket replaces
                                // the first count rather than adding to it.
                                if (list.get(i).getEVALLEVER() > 0 && list.get(i).getEVALLEVER() <= 1) {
                                    map.put(1, list.get(i).getCOUNT());
                                } else if (list.get(i).getEVALLEVER() > 1 && list.get(i).getEVALLEVER() <= 2) {
                                    map.put(2, list.get(i).getCOUNT());
                                } else if (list.get(i).getEVALLEVER() > 2 && list.get(i).getEVALLEVER() <= 3) {
                                    map.put(3, list.get(i).getCOUNT());
                                } else if (list.get(i).getEVALLEVER() > 3 && list.get(i).getEVALLEVER() <= 4) {
                                    map.put(4, list.get(i).getCOUNT());
                                } else if (list.get(i).getEVALLEVER() > 4 && list.get(i).getEVALLEVER() <= 5) {
                                    map.put(5, list.get(i).getCOUNT());
                                }
                            }
                            if (map.size() > 0) {
                                // Worked example: rows {5,6}, {4,3}, {1,1} give totalCount 10, so
                                // core_five shows 6/10, core_four 3/10 and core_one 1/10; bars
                                // with no key in the map are left untouched.
                                for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                                    System.out.println("key= " + String.valueOf(entry.getKey()) + " and value= " + String.valueOf(entry.getValue()));
                                    if (entry.getKey() == 1) {
                                        core_one.setMax(totalCount);
                                        core_one.setProgress(entry.getValue());
                                    } else if (entry.getKey() == 2) {
                                        core_two.setMax(totalCount);
                                        core_two.setProgress(entry.getValue());
                                    } else if (entry.getKey() == 3) {
                                        core_three.setMax(totalCount);
                                        core_three.setProgress(entry.getValue());
                                    } else if (entry.getKey() == 4) {
                                        core_four.setMax(totalCount);
                                        core_four.setProgress(entry.getValue());
                                    } else if (entry.getKey() == 5) {
                                        core_five.setMax(totalCount);
                                        core_five.setProgress(entry.getValue());
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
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
                }

                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    super.onStart(request);
                }
            });

        } else {
            Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The page number is worked out before the request, but curIndex is only moved once a response
     * arrives, so a failed or offline load-more leaves it where it was.
     */
    private void loadData(final RefreshLoadmore mRefreshLoadmore) {
        int pageIndex = 0;
        if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
            pageIndex = 1;
        } else {
            // After two successful pages curIndex is 2, so the next load-more sends index 3.
            pageIndex = curIndex + 1;
        }
        if (MyTools.isNetworkAvailable(getContext())) {
            Map<String, String> params = MyTools.getBaseNetData();
            params.put("appid", "" + mAppBean.APP_ID);
            // Unlike the group request, the list request also sends the app's TYPE along with
            // paging values.
            params.put("type", mAppBean.TYPE);
            params.put("pageSize", String.valueOf(pageSize));
            params.put("index", String.valueOf(pageIndex));

            PostRequest myNetUtils = (PostRequest) OkGo.post("http://" + PreferencesUtils.getString(context, "ip") + ":"
                    + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace
                    + "/rest/client/evaluation/list");
            myNetUtils.params(params);
            myNetUtils.execute(new StringCallback() {

                @Override
                public void onSuccess(Response<String> response) {
                    // The spinner is stopped here and again in onFinish, so it stops whether or
                    // not the body parses.
                    srf.setRefreshing(false);

                    // The index is updated before parsing, so a page whose body fails to parse
                    // still counts as loaded.
                    if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                        curIndex = 1;
                    } else {
                        curIndex++;
                    }
                    try {
                        JSONObject jsonRoot = new JSONObject(response.body());
                        // The list endpoint wraps the reviews in an object under "list"; a body
                        // lacking that key throws JSONException and the shown list stays as it
                        // was.
                        JSONArray jarray = jsonRoot.getJSONArray("list");
                        List<AppCommentBean> tmp = MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<AppCommentBean>>() {
                        }.getType());
                        if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                            // A refresh replaces all rows with page 1, while load-more appends, so
                            // rows already shown keep their positions.
                            mAppCommentBeanList.clear();
                            mAppCommentBeanList.addAll(tmp);
                        } else {
                            mAppCommentBeanList.addAll(tmp);
                        }
                        // Setting the same adapter again makes the RecyclerView rebind every row
                        // from the mutated list.
                        recyclerView.setAdapter(adapter);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    srf.setRefreshing(false);

                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }

                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    super.onStart(request);
                }
            });

        } else {
            // Offline, the pull gesture would otherwise leave the spinner running since no
            // callback will fire.
            srf.setRefreshing(false);
            Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * EventBus delivers on the main thread, so refresh() can touch views; the payload is a plain
     * String, so every String event reaches this method and the tag check filters it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitCommentOK(String k) {
        if (k.equals("event_tag_on_submit_comment_ok")) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        queryAppBean("" + mAppBean.APP_ID);
        loadData(RefreshLoadmore.refresh);
    }

    @Override
    public void hide() {
    }

    /**
     * Fetches the app's current details and, on success, replaces mAppBean and redraws the score
     * header with it.
     */
    public void queryAppBean(String appID) {
        if (MyTools.isNetworkAvailable(context)) {
            Map<String, String> params = MyTools.getBaseNetData();
            params.put("appID", appID);
            PostRequest myNetUtils = (PostRequest) OkGo.post("http://" + PreferencesUtils.getString(context, "ip") + ":"
                    + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace + "/rest/client/app/info2");
            myNetUtils.params(params);
            myNetUtils.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    //判断code是否是1004
                    try {
                        JSONObject jo = new JSONObject(response.body());
                        int code = jo.optInt("code");
                        // Code 1004 means the account was signed in on another device; the user is
                        // told and mAppBean is kept.
                        if (code == 1004) {
                            Util.ToastUtil.showToast(context, "此用户已从其他设备登录，如需继续使用，请重新登录");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that is not a JSON object ends the callback here, before Gson
                        // tries to read it as an AppBean.
                        return;
                    }

                    // The whole body is read as an AppBean, so the app fields sit at the top level
                    // of the response, beside any code field.
                    AppBean appbean = MyTools.getGson().fromJson(response.body(), AppBean.class);
                    mAppBean = appbean;
                    // loadScore also issues the group request again, so the star bars are
                    // refreshed as well as the average.
                    loadScore();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }

                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    super.onStart(request);
                }
            });

        } else {
            Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes a ListView tall enough to show every row at once, by measuring each row and adding the
     * dividers between them.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED for both sides, so each row reports its natural
            // height with no limit from its parent.
            listItem.measure(0, 0);  // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There is one fewer divider than rows; three 100px rows with a 2px divider give 300 + 2 ×
        // 2 = 304px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Builds the reply dialog from the shared feedback layout and sends its text for the given
     * review ID when the user confirms.
     */
    private void showCommentEditDialog_fankuijianyi(
            final String id) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialog = inflater.inflate(R.layout.fankuijianyi, null);
        RadioGroup radiogroup = (RadioGroup) dialog.findViewById(R.id.radiogroup);
        // The layout also holds a group of category choices that a reply does not use, so it is
        // hidden.
        radiogroup.setVisibility(View.GONE);

        final EditText et_jianyi = (EditText) dialog.findViewById(R.id.et_jianyi);

        alert_fankuijianyi = new AlertDialog.Builder(getActivity()).setView(dialog)
                .setTitle("输入您的回复").setPositiveButton("提交", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String comment = et_jianyi.getText().toString();
                        // The text is read only when "提交" is pressed, and validation happens
                        // inside submitComment, so the dialog closes even if the input is
                        // rejected.
                        submitComment(id, comment);
                    }
                }).create();
        alert_fankuijianyi.show();

    }

    private void submitComment(String id, String comment) {
        //校验参数
        if (!TextUtil.isNotNull(comment)) {
            Util.ToastUtil.showToast(getActivity(), "请输入有效内容");
            return;
        }
        if (MyTools.isNetworkAvailable(getContext())) {
            Map<String, String> params = MyTools.getBaseNetData();
            params.put("evaluationid", id);
            params.put("content", comment);

            PostRequest myNetUtils = (PostRequest) OkGo.post("http://" + PreferencesUtils.getString(context, "ip") + ":"
                    + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace
                    + "/rest/client/evaluation/apply");
            myNetUtils.params(params);
            myNetUtils.execute(new StringCallback() {

                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject jo = new JSONObject(response.body());
                        // A JSON reply with "error" true shows the server's message and skips the
                        // refresh event.
                        if (jo.optBoolean("error")) {
                            Util.ToastUtil.showToast(getActivity(), jo.optString("message"));
                            return;
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON is only logged, and the code goes on to report
                        // success and post the event below.
                        e.printStackTrace();
                    }
                    Util.ToastUtil.showToast(getActivity(), "提交回复成功");
                    //通知刷新
                    EventBus.getDefault().post("event_tag_on_submit_comment_ok");
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }

                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    super.onStart(request);
                }
            });

        } else {
            Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
        }
    }

}
