/*
 * Lists finished audit work orders of one kind, chosen by the "type" intent extra. Each onResume
 * picks a loader: "0" loads new-user orders and "2" loads role-change orders, both from auditList,
 * while "1" loads from auditNewList. Each loader clears its list, posts token, area and orderType,
 * turns every "data" element into a bean with Gson, and sets a new adapter on the one
 * RecyclerView. wushuju_title is shown when nothing remains or the server reports failure. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.brivetia.terminal20170418.component.main.more.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.adapter.apkPermissonAdapter;
import com.caldanor.zsyw.adapter.verifiHisAdapter;
import com.caldanor.zsyw.bean.WorkorderStatusEnum;
import com.caldanor.zsyw.bean.apkPermissonBean;
import com.caldanor.zsyw.bean.verifybean;
import com.caldanor.zsyw.utils.AlertUtil;
import com.brivetia.hn_heyunwei.activity.BaseActivity;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.utils.MyTools;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/*用户申请审批历史页面*/
public class accountVerifyHistoryActivity extends BaseActivity {
    private RecyclerView user_change_recycle;
    /**
     * Shared by the loaders for types "0" and "2"; each clears it before requesting, and the
     * adapter it builds holds this same list.
     */
    private ArrayList<verifybean> models = new ArrayList<>();
    /**
     * Filled only by the type "1" loader.
     */
    private ArrayList<apkPermissonBean> list = new ArrayList<>();
    private verifiHisAdapter adapter;
    private apkPermissonAdapter apkPermissonadapter;
    private TextView verify_history;
    private TextView wushuju_title;
    /**
     * Must be supplied by the caller, because onResume calls equals on it and the verifiHisAdapter
     * path parses it as an integer.
     */
    private String type;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(true);
        setTitle("历史");
        setContentView(R.layout.activity_user_verify);
        // EventBus refuses to register a class without a @Subscribe method, which is why the Event
        // handler exists.
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            // Read once here, so a new intent does not change which list onResume loads.
            type = getIntent().getStringExtra("type");
        }
        initUI();
    }

    @Override
    public boolean  translucentStatusBar(){
        return  true ;
    }

    private void initUI() {
        verify_history = (TextView) findViewById(R.id.verify_history);
        // The history view is hidden on this screen.
        verify_history.setVisibility(View.GONE);
        wushuju_title = (TextView) findViewById(R.id.wushuju_title);
        user_change_recycle = (RecyclerView) findViewById(R.id.user_change_recycle);
        user_change_recycle.setHasFixedSize(true);
        // A vertical, non-reversed list.
        user_change_recycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void initUserDate() {
        if (models != null) {
            models.clear();
        }
        Map<String, String> resParam = new HashMap<>();
        // ADD_USER selects new-user applications on auditList; inituserRoleDate uses the same
        // endpoint with CHANGE_ROLE.
        resParam.put("orderType", "ADD_USER");
        resParam.put("token", PreferencesUtils.getString(this, "tokenCacheKey", null));
        resParam.put("area", "湖南");
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(this, 0, null,
                resParam, url + "/rest/workorder/auditList", new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        try {
                            JSONObject RES = new JSONObject(response);
                            if (RES.optBoolean("success")) {
                                // The reply is expected to carry the orders as a JSON array under
                                // "data".
                                JSONArray resArr = RES.optJSONArray("data");
                                for (int i = 0; i < resArr.length(); i++) {
                                    verifybean verifybean = MyTools.getGson().fromJson(
                                            resArr.optJSONObject(i).toString(), verifybean.class);
                                    // Orders whose status maps to AUDITING are skipped, so only
                                    // completed audits appear. If all five returned orders are
                                    // still AUDITING, models stays empty and the empty-state text
                                    // is shown.
                                    if (WorkorderStatusEnum.AUDITING != WorkorderStatusEnum.getWorkorderStatusEnum(verifybean.getStatus())) {
                                        models.add(verifybean);
                                    }
                                }
                                if (models.size() <= 0) {
                                    wushuju_title.setVisibility(View.VISIBLE);
                                }
                                // type is "0" on this path, so the adapter receives 0.
                                adapter = new verifiHisAdapter(models, accountVerifyHistoryActivity.this, Integer.parseInt(type));
                                user_change_recycle.setAdapter(adapter);
                            } else {
                                wushuju_title.setVisibility(View.VISIBLE);
                                AlertUtil.getInstance().alert(accountVerifyHistoryActivity.this, "查询失败");
                            }
                        } catch (Exception e) {
                        }
                        Log.d("accountVerifyActivity", "应用-->" + response);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, false, true);
    }

    private void initAppDate() {
        list.clear();
        Map<String, String> resParam = new HashMap<>();
        // This endpoint takes orderType "1" and its results are not filtered by status, so every
        // returned item is listed.
        resParam.put("orderType", "1");
        resParam.put("token", PreferencesUtils.getString(this, "tokenCacheKey", null));
        resParam.put("area", "湖南");
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(this, 0, null,
                resParam, url + "/rest/workorder/auditNewList", new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        try {
                            JSONObject RES = new JSONObject(response);
                            if (RES.optBoolean("success")) {
                                JSONArray resArr = RES.optJSONArray("data");
                                for (int i = 0; i < resArr.length(); i++) {
                                    apkPermissonBean apkPermissonbean = MyTools.getGson().fromJson(
                                            resArr.optJSONObject(i).toString(), apkPermissonBean.class);
                                    list.add(apkPermissonbean);
                                }
                                if (list.size() <= 0) {
                                    wushuju_title.setVisibility(View.VISIBLE);
                                }
                                // The mode passed to the adapter is fixed at 1, matching the only
                                // type value that leads here.
                                apkPermissonadapter = new apkPermissonAdapter(list, accountVerifyHistoryActivity.this,
                                        Integer.parseInt("1"));
                                user_change_recycle.setAdapter(apkPermissonadapter);
                            } else {
                                wushuju_title.setVisibility(View.VISIBLE);
                                AlertUtil.getInstance().alert(accountVerifyHistoryActivity.this, "查询失败");
                            }
                        } catch (Exception e) {
                        }
                        Log.d("accountVerifyActivity", "应用-->" + response);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, false, true);
    }

    private void inituserRoleDate() {
        if (models != null) {
            models.clear();
        }
        Map<String, String> resParam = new HashMap<>();
        resParam.put("orderType", "CHANGE_ROLE");
        resParam.put("token", PreferencesUtils.getString(this, "tokenCacheKey", null));
        resParam.put("area", "湖南");
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(this, 0, null,
                resParam, url + "/rest/workorder/auditList", new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        try {
                            JSONObject RES = new JSONObject(response);
                            if (RES.optBoolean("success")) {
                                JSONArray resArr = RES.optJSONArray("data");
                                for (int i = 0; i < resArr.length(); i++) {
                                    verifybean verifybean = MyTools.getGson().fromJson(
                                            resArr.optJSONObject(i).toString(), verifybean.class);
                                    // Same AUDITING filter as the new-user list, applied to
                                    // role-change orders.
                                    if (WorkorderStatusEnum.AUDITING != WorkorderStatusEnum.getWorkorderStatusEnum(verifybean.getStatus())) {
                                        models.add(verifybean);
                                    }
                                }
                                if (models.size() <= 0) {
                                    wushuju_title.setVisibility(View.VISIBLE);
                                }
                                // type is "2" on this path, so the adapter receives 2.
                                adapter = new verifiHisAdapter(models, accountVerifyHistoryActivity.this, Integer.parseInt(type));
                                user_change_recycle.setAdapter(adapter);
                            } else {
                                wushuju_title.setVisibility(View.VISIBLE);
                                AlertUtil.getInstance().alert(accountVerifyHistoryActivity.this, "查询失败");
                            }
                        } catch (Exception e) {
                        }
                        Log.d("accountVerifyActivity", "应用-->" + response);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again each time the screen resumes, including after returning from a
        // detail page. A type other than "0", "1" or "2" loads nothing.
        if (type.equals("0")) {
            initUserDate();
        } else if (type.equals("1")) {
            initAppDate();
        } else if (type.equals("2")) {
            inituserRoleDate();
        }
    }
    /**
     * 审核详情页提交后发出 "RefreshToDoList"；本页在 onResume 中重新加载列表
     */
    @Subscribe
    public void Event(String action) {
    }

    @Override
    protected void onDestroy() {
        // Unregistering here balances the register call in onCreate, so the bus keeps no
        // subscription once the activity is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
