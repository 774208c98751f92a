/*
 * Shows the user's login devices. On creation it lays out a vertical list, sends one POST to the
 * equipment list service and turns each returned JSON element into a DeviceModel for
 * EquipmentAdapter. The server address comes from the ip and port saved in preferences plus the
 * workplace path from UrlConfig2017, and the saved token travels with the request. A no-data label
 * appears when the reply reports failure or carries an empty array. The list is fetched once per
 * creation, not on resume.
 */
package com.brivetia.terminal20170418.component.main.more.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.alibaba.fastjson.JSON;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.utils.AlertUtil;
import com.brivetia.hn_heyunwei.activity.BaseActivity;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.UrlConfig2017;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EquipMentManagerActivity extends BaseActivity {

    private TextView title;
    private RecyclerView user_change_recycle;
    private EquipmentAdapter adapter;
    private List<DeviceModel> list;
    private TextView wushuju_title;
    private TextView verify_history;
    private DeviceModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, since every findViewById there reads views from
        // it.
        setContentView(R.layout.activity_equipment_manager);
        initUI();
        setTitleBarVisible(true);
        setTitle("登录设备管理");
        setRightText("编辑");
        initAppDate();

    }

    @Override
    public boolean translucentStatusBar() {
        return true;
    }


    private void initUI() {
        verify_history = (TextView) findViewById(R.id.title_right_text);
        // The title bar's right-hand text view starts hidden.
        verify_history.setVisibility(View.GONE);
        wushuju_title = (TextView) findViewById(R.id.wushuju_title);
        user_change_recycle = (RecyclerView) findViewById(R.id.user_change_recycle);
        user_change_recycle.setHasFixedSize(true);
        user_change_recycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        verify_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }


    private void initAppDate() {
        Map<String, String> resParam = new HashMap<String, String>();
        resParam.put("orderType", "0");
        resParam.put("token", PreferencesUtils.getString(this, "tokenCacheKey", null));
        resParam.put("area", "湖南");
        // The URL is built fresh on each call, so a changed ip or port in preferences takes effect
        // the next time this screen is created.
        String url = "http://" + PreferencesUtils.getString(context, "ip")
                + ":" + PreferencesUtils.getString(context, "port")
                + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(this, 0, null, resParam, url + "/rest/client/app/equipmentList", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                try {
                    Log.d("lulu---", response);
                    JSONObject RES = new JSONObject(response);
                    // A new list is created for each reply and handed to a new adapter below, so
                    // earlier results are replaced rather than merged.
                    list = new ArrayList<>();
                    if (RES.optBoolean("success")) {

                        JSONArray resArr = RES.optJSONArray("data");

                        // If the reply has no data array, optJSONArray yields null and this loop
                        // throws. The catch only prints the trace, and the screen keeps whatever
                        // it showed before.
                        for (int i = 0; i < resArr.length(); i++) {
                            DeviceModel model = JSON.parseObject(resArr.getJSONObject(i).toString(), DeviceModel.class);
                            list.add(model);
                        }

                        // An empty but successful reply still installs an adapter, which reports
                        // zero rows, alongside the visible no-data label.
                        if (list.size() <= 0) {
                            wushuju_title.setVisibility(View.VISIBLE);
                        }
                        adapter = new EquipmentAdapter(list, EquipMentManagerActivity.this);
                        user_change_recycle.setAdapter(adapter);
                    } else {
                        wushuju_title.setVisibility(View.VISIBLE);
                        AlertUtil.getInstance().alert(EquipMentManagerActivity.this, "查询失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
