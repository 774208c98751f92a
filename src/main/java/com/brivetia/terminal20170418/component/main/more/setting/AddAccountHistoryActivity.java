/*
 * Lists the user's earlier add-account requests. initUI sets up a vertical RecyclerView and
 * immediately posts an applyList query filtered to ADD_USER. Each returned record is parsed with
 * Gson into a verifybean and shown through accountHistoryAdapter. Tapping a row hands a Bundle to
 * the click callback, which turns the status code into a display label, parses the stored content
 * JSON and opens AddAccountHisDetailActivity with those fields as extras.
 */
package com.brivetia.terminal20170418.component.main.more.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.adapter.accountHistoryAdapter;
import com.caldanor.zsyw.bean.verifybean;
import com.caldanor.zsyw.utils.AlertUtil;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.utils.MyTools;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAccountHistoryActivity extends BaseActivity {

    private RecyclerView add_accout_recycle;
    private ArrayList<verifybean> models  = new ArrayList<>();
    private accountHistoryAdapter  adapter ;
    private TextView wushuju_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userToolBar(false);
        setContentView(R.layout.activity_account_history);
        initUI();
        findViewById(R.id.cxhBack).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void initUI(){
        wushuju_title = (TextView) findViewById(R.id.wushuju_title);
        add_accout_recycle = (RecyclerView) findViewById(R.id.add_accout_recycle);
        // A fixed size tells the RecyclerView that adapter changes do not change its own
        // dimensions, so it can skip re-measuring itself.
        add_accout_recycle.setHasFixedSize(true);
        add_accout_recycle.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL, false));
        initUserDate();
    }

    private void  initUserDate(){
        // Clearing first keeps the list from doubling if the query runs again; the adapter is
        // built on this same list object.
        if(models != null){
            models.clear();
        }
        Map<String, String> resParam = new HashMap<String, String>();
        // The orderType matches the value AddAccountActivity submits, so only account-creation
        // requests are requested.
        resParam.put("orderType", "ADD_USER");
        resParam.put("token", PreferencesUtils.getString(this, "tokenCacheKey", null));
        resParam.put("area", "\u6e56\u5357");
        String url = "http://" + PreferencesUtils.getString(context, "ip") +
                ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017
                .workplace;
        NoHttpCallBack.getInstance().requestStringPost(this
                , 0, null, resParam, url + "/rest/workorder/applyList"
                , new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        try {
                            JSONObject RES = new JSONObject(response);
                            if (RES.optBoolean("success")) {
                                JSONArray resArr = RES.optJSONArray("data");
                                for (int i = 0; i < resArr.length(); i++) {
                                    // Gson maps each record's fields onto verifybean by name and
                                    // ignores any JSON fields the class does not declare.
                                    verifybean verifybean = MyTools.getGson().fromJson(resArr.optJSONObject(i).toString(), com.caldanor.zsyw.bean.verifybean.class);
                                    models.add(verifybean);
                                }
                                // An empty result shows the no-data label and an alert, but the
                                // adapter is still created with the empty list.
                                if(models.size()<=0){
                                    wushuju_title.setVisibility(View.VISIBLE);
                                    AlertUtil.getInstance().alert(AddAccountHistoryActivity.this, "\u67e5\u8be2\u65e0\u8bb0\u5f55");
                                }
                                // The adapter receives the click callback; the Bundle it passes is
                                // read here for the status, content and creattime keys.
                                adapter = new accountHistoryAdapter(models, AddAccountHistoryActivity.this, new accountHistoryAdapter.onRecycleItemClick() {
                                    @Override
                                    public void onclick(Object data) {
                                        Bundle bundle = (Bundle) data;
                                        Intent intent = new Intent();
                                        intent.setClass(AddAccountHistoryActivity.this, AddAccountHisDetailActivity.class);
                                        String finalName = "";
                                        // Maps the four known status codes to fixed display
                                        // labels; any other code leaves the label empty.
                                        if(bundle.getString("status").equals("CREATE")){
                                            finalName = "\u521b\u5efa";
                                        }else if(bundle.getString("status").equals("AUDITING")){
                                            finalName = "\u5f85\u5ba1\u6838";
                                        }else if(bundle.getString("status").equals("AUDIT_DONE")){
                                            finalName = "\u5ba1\u6838\u901a\u8fc7";
                                        }else if(bundle.getString("status").equals("AUDIT_FAIL")){
                                            finalName = "\u5ba1\u6838\u672a\u901a\u8fc7";
                                        }
                                        // content is the JSON string that AddAccountActivity built
                                        // with fastjson. If it does not parse, an alert is shown
                                        // and the detail screen is not opened.
                                        String content = bundle.getString("content");
                                        JSONObject contentJson = null;
                                        try {
                                            contentJson = new JSONObject(content);
                                        } catch (JSONException e) {
                                            AlertUtil.getInstance().alert(AddAccountHistoryActivity.this, "\u89e3\u6790\u6570\u636e\u5f02\u5e38");
                                            return;
                                        }
                                        intent.putExtra("juese", contentJson.optString("role_name"));
                                        // The detail screen's username field receives login_id,
                                        // the requested account name, rather than user_name.
                                        intent.putExtra("username", contentJson.optString("login_id"));
                                        intent.putExtra("pwd", contentJson.optString("password"));
                                        intent.putExtra("phone", contentJson.optString("tel"));
                                        // The organisation label is rebuilt as
                                        // company_name-dept_name, the same form the add screen
                                        // displays.
                                        intent.putExtra("zuizhi", contentJson.optString("company_name")+"-"+contentJson.optString("dept_name"));
                                        intent.putExtra("zhuangtai", finalName);
                                        intent.putExtra("creattime", bundle.getString("creattime"));
                                        startActivity(intent);
                                    }
                                });
                                // Each successful response creates and sets a new adapter,
                                // replacing the previous one.
                                add_accout_recycle.setAdapter(adapter);
                            } else {
                                AlertUtil.getInstance().alert(AddAccountHistoryActivity.this, RES.optString("message"));
                            }
                        } catch (Exception e) {

                        }
                        Log.d("AddAccountHistory", "\u5e94\u7528-->" + response);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                }, false, true);
    }
}
