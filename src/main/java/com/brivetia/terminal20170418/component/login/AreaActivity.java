package com.brivetia.terminal20170418.component.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.utils.Util;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.trinea.android.common.util.PreferencesUtils;

/**
 * 选择登录地区：列出 /rest/client/login/area/list 返回的地区，选中后以 extra "AreaBean" 返回
 */
public class AreaActivity extends BaseActivity {

    /**
     * Kept parallel to names, so index i in both lists is the same area. onItemClick relies on
     * this.
     */
    private final List<AreaBean> mAreaBeanList = new ArrayList<AreaBean>();
    private final List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        userToolBar(true);
        setTitle("选择地区");
        // The adapter holds names by reference, so the list is only cleared and refilled, never
        // replaced.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // position is valid for mAreaBeanList because both lists are filled together in
                // the same order.
                data.putExtra("AreaBean", mAreaBeanList.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        loadData();
    }

    private void loadData() {
        // The server address comes from the saved "ip" and "port", falling back to the
        // UrlConfig2017 defaults.
        String url = "http://" + PreferencesUtils.getString(this, "ip", UrlConfig2017.ip) + ":"
                + PreferencesUtils.getString(this, "port", UrlConfig2017.port) + UrlConfig2017.workplace;
        Request<String> req = NoHttp.createStringRequest(url + UrlConfig2017.getAreaURL, RequestMethod.POST);
        showLoading(0, "正在加载");
        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    JSONObject obj = new JSONObject(response.get());
                    // A missing "error" key or an unparsable body throws, and ends in the
                    // data-error toast.
                    if (!obj.getBoolean("error")) {
                        List<AreaBean> list = ((BaseApplication) getApplicationContext()).getGson().fromJson(
                                obj.getJSONArray("list").toString(), new TypeToken<List<AreaBean>>() {
                                }.getType());
                        // The lists are cleared before refilling so a repeated load does not
                        // duplicate entries.
                        mAreaBeanList.clear();
                        names.clear();
                        for (AreaBean bean : list) {
                            mAreaBeanList.add(bean);
                            names.add(bean.NAME);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Util.ToastUtil.showToast(AreaActivity.this, "获取地区失败");
                    }
                } catch (Exception e) {
                    Util.ToastUtil.showToast(AreaActivity.this, "数据异常,请重试!");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Util.ToastUtil.showToast(AreaActivity.this, "网络连接失败，请稍后再试");
            }

            @Override
            public void onFinish(int what) {
                // Runs after both success and failure, so the loading dialog always closes.
                dismissLoading();
            }
        });
    }
}
