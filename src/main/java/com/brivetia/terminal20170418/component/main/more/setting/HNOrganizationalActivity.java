/*
 * Loads the organisation and department list for a fixed area in one request and shows it as a
 * vertical list. Tapping an entry opens AddAccountActivity with that entry's company and
 * department IDs and names. onCreate sets up the title bar and calls initUI, which configures the
 * RecyclerView and then calls initOrganizational. That method empties models, posts the cached
 * token and the area to the queryDept endpoint, and fills models from the response's data array.
 * It builds a new adapter over models on every successful response.
 */
package com.brivetia.terminal20170418.component.main.more.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.adapter.zuzhiAdapter;
import com.caldanor.zsyw.bean.Organizational;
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

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 机构
 */
public class HNOrganizationalActivity extends  BaseActivity {


    private TextView title;
    private String type;
    private RecyclerView zuji_recycle;
    /**
     * Holds only the latest response's entries, because initOrganizational clears it before each
     * request.
     */
    private ArrayList<Organizational> models = new ArrayList<>();
    private zuzhiAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organizational_hn);
        setTitleBarVisible(true);
        setTitle("组织机构");
        initUI();
    }

    @Override
    public boolean translucentStatusBar() {
        return true;
    }

    private void initUI() {
        title = (TextView) findViewById(R.id.title);
        zuji_recycle = (RecyclerView) findViewById(R.id.zuji_recycle);
        zuji_recycle.setHasFixedSize(true);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        zuji_recycle.addItemDecoration(itemDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        zuji_recycle.setLayoutManager(layoutManager);
        initOrganizational();
    }

    private void initOrganizational() {
        // models is created at its declaration, so this clear runs on every call and a repeated
        // load replaces entries rather than appending them.
        if (models != null) {
            models.clear();
        }
        Map<String, String> resParam = new HashMap<>();
        resParam.put("token", PreferencesUtils.getString(HNOrganizationalActivity.this, "tokenCacheKey", null));
        resParam.put("area", "湖南");
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        // Unlike the person search, this request carries no page parameters: the whole list comes
        // back in one response.
        NoHttpCallBack.getInstance().requestStringPost(HNOrganizationalActivity.this, 0, null, resParam, url + "/rest/workorder/queryDept", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                try {
                    JSONObject RES = new JSONObject(response);
                    // A false success flag shows the server's message. When success is true but
                    // the data array is empty, the no-record alert appears and the list stays
                    // empty.
                    if (RES.optBoolean("success")) {
                        JSONArray resArr = RES.optJSONArray("data");
                        for (int i = 0; i < resArr.length(); i++) {
                            Organizational bean = MyTools.getGson().fromJson(resArr.optJSONObject(i).toString(), Organizational.class);
                            models.add(bean);
                        }
                        if (resArr.length() <= 0) {
                            AlertUtil.getInstance().alert(HNOrganizationalActivity.this, "查询无记录");
                        }
                        // A fresh adapter is created and attached on every successful response.
                        adapter = new zuzhiAdapter(models, HNOrganizationalActivity.this, new zuzhiAdapter.onItemClick() {
                            @Override
                            public void click(Organizational model) {
                                // Passes the selected entry's IDs and names to the account screen
                                // under upper-case keys.
                                Intent data = new Intent(HNOrganizationalActivity.this, AddAccountActivity.class);
                                data.putExtra("COMPANY_ID", model.getCOMPANY_ID());
                                data.putExtra("DEPT_ID", model.getDEPT_ID());
                                data.putExtra("COMPANY_NAME", model.getCOMPANY_NAME());
                                data.putExtra("DEPT_NAME", model.getDEPT_NAME());
                                startActivity(data);
                            }
                        });
                        zuji_recycle.setAdapter(adapter);
                    } else {
                        AlertUtil.getInstance().alert(HNOrganizationalActivity.this, RES.optString("message"));
                    }
                } catch (Exception e) {

                }
                Log.d("HNOrganizational", "应用-->" + response);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, true);
    }


}
