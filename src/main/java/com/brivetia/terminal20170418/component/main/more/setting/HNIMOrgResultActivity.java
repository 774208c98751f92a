/*
 * Shows a paged list of people matching the company, department, name and mobile filters from the
 * launching intent, twenty rows per request. initUI reads the filters, sets up a vertical list and
 * asks for the first page. The scroll listener records how far the user has scrolled. When
 * scrolling stops at the end, it either asks for the next page or reports that everything is
 * loaded. initOrganizational posts the filters with the cached token and the running page number,
 * appends each returned person to models, creates the adapter once and refreshes it. Tapping a row
 * opens IMUserDetailActivity, and the chat action opens TempChatActivity for that person.
 */
package com.brivetia.terminal20170418.component.main.more.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.adapter.hnImAdapter;
import com.caldanor.zsyw.bean.OrgPerson;
import com.caldanor.zsyw.utils.AlertUtil;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.renvovan.rainbowchat.logic.chat_guest.TempChatActivity;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 湖南即时通 展示姓名 下属机构
 */
public class HNIMOrgResultActivity extends BaseActivity {


    private TextView title;
    private String type;
    private RecyclerView zuji_recycle;
    /**
     * Shared by every page: each successful response appends to this list, and the adapter is
     * created once over the same list, so notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<OrgPerson> models = new ArrayList<>();
    private hnImAdapter adapter;
    /**
     * Page number for the next request; it starts at 1 and initOrganizational advances it as it
     * builds each request.
     */
    private int pageIndex = 1;
    /**
     * Set once a page returns fewer than 20 rows; after that, reaching the end shows a notice
     * instead of requesting more.
     */
    private boolean loadAll = false;//是否全部加载完成
    /**
     * Holds a count (last fully visible index plus one), so it equals getItemCount() exactly when
     * the final row is fully on screen.
     */
    private int lastLoadDataItemPosition;//最后一个条目的位置，用于和RecyclerView的itemCount做比较。
    /**
     * These empty defaults are overwritten in initUI by getStringExtra, which yields null for any
     * extra the caller did not put.
     */
    private String company_id = "";
    private String dept_id = "";
    private String user_name = "";
    private String mobile = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userToolBar(false);
        setContentView(R.layout.activity_org_hnim_result);
        initUI();
        findViewById(R.id.cxhBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initUI() {
        if (getIntent() != null) {
            company_id = getIntent().getStringExtra("company_id");
            dept_id = getIntent().getStringExtra("dept_id");
            user_name = getIntent().getStringExtra("user_name");
            mobile = getIntent().getStringExtra("mobile");
        }

        title = (TextView) findViewById(R.id.title);
        zuji_recycle = (RecyclerView) findViewById(R.id.zuji_recycle);
        zuji_recycle.setHasFixedSize(true);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        zuji_recycle.addItemDecoration(itemDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        zuji_recycle.setLayoutManager(layoutManager);
        // The first page is requested before the scroll listener is attached; the listener only
        // triggers later pages.
        initOrganizational();
        zuji_recycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 已滚动到最后一个条目
                    if (lastLoadDataItemPosition == adapter.getItemCount()) {
                        if (loadAll) {//已加载完
                            adapter.setFlag(false);
                            adapter.notifyDataSetChanged();
                            AlertUtil.getInstance().showToast(HNIMOrgResultActivity.this, "数据已全部加载");
                        } else {//加载更多
                            // pageIndex already points past the last requested page, so this asks
                            // for the following one.
                            initOrganizational();
                        }
                    }

                }

                super.onScrollStateChanged(recyclerView, newState);
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // 判断是当前layoutManager是否为LinearLayoutManager
                // 只有LinearLayoutManager才有查找第一个和最后一个可见view位置的方法
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // 获取第一个可见view的位置
                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    // 获取最后一个完全可见view的位置
                    int lastItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    // The first-position terms cancel, leaving lastItemPosition + 1: with indexes
                    // 0 to 19 loaded and index 19 fully visible, this gives 20, which matches an
                    // item count of 20 and lets the idle check load more.
                    lastLoadDataItemPosition = lastItemPosition - firstItemPosition + firstItemPosition + 1;
                }
            }
        });
    }


    private void initOrganizational() {
        Map<String, String> resParam = new HashMap<>();
        resParam.put("token", PreferencesUtils.getString(HNIMOrgResultActivity.this, "tokenCacheKey", null));
        resParam.put("area", "湖南");
        resParam.put("company_id", company_id);
        resParam.put("dept_id", dept_id);
        resParam.put("user_name", user_name);
        resParam.put("mobile", mobile);
        // Post-increment: the first call sends pageNum 1 and leaves pageIndex at 2, the next sends
        // 2, and so on; the counter moves when the request is built, not when a response arrives.
        resParam.put("pageNum", String.valueOf(pageIndex++));
        resParam.put("pageSize", "20");
        // The server address is assembled from the ip and port saved in preferences plus the
        // workplace path.
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(HNIMOrgResultActivity.this, 0, null, resParam, url + "/rest/workorder/queryUser", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                try {
                    JSONObject RES = new JSONObject(response);
                    if (RES.optBoolean("success")) {
                        JSONArray resArr = RES.optJSONArray("data");
                        for (int i = 0; i < resArr.length(); i++) {
                            OrgPerson bean = MyTools.getGson().fromJson(resArr.optJSONObject(i).toString(), OrgPerson.class);
                            models.add(bean);
                        }
                        if (resArr.length() <= 0) {
                            AlertUtil.getInstance().alert(HNIMOrgResultActivity.this, "查询无记录");
                        }
                        // The adapter is built and attached only on the first successful page;
                        // later pages reuse it over the same models list.
                        if (adapter == null) {
                            adapter = new hnImAdapter(models, HNIMOrgResultActivity.this, new hnImAdapter.onItemClick() {
                                @Override
                                public void click(OrgPerson model) {
                                    Intent intent = new Intent(HNIMOrgResultActivity.this, IMUserDetailActivity.class);
                                    intent.putExtra("model", model);
                                    startActivity(intent);
                                }

                                @Override
                                public void chartOnclick(OrgPerson model) {
                                    Intent intent = new Intent(HNIMOrgResultActivity.this, TempChatActivity.class);
                                    // The chat screen receives the person's ID and user name under
                                    // these keys; FLAG_ACTIVITY_CLEAR_TOP brings an existing
                                    // instance of it forward and removes activities above it
                                    // instead of stacking another.
                                    intent.putExtra("__fromUserUid__", model.getID());
                                    intent.putExtra("__fromUserNickName__", model.getUSER_NAME());
                                    intent.putExtra("__maxFriend__", 0);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });
                            zuji_recycle.setAdapter(adapter);
                        }

                        // A short page marks the end: with 37 matching people, page 1 returns 20
                        // and keeps loading open, while page 2 returns 17 and sets loadAll. An
                        // empty page has length 0 and sets it too.
                        if (resArr.length() < 20) {
                            loadAll = true;
                            adapter.setFlag(false);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        AlertUtil.getInstance().alert(HNIMOrgResultActivity.this, RES.optString("message"));
                    }
                } catch (Exception e) {

                }
                // The raw response is logged after parsing, whether or not parsing succeeded.
                Log.d("HNOrganizational", "应用-->" + response);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, true);
    }


}
