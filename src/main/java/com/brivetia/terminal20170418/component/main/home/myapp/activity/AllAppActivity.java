package com.brivetia.terminal20170418.component.main.home.myapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AppType;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.home.myapp.bean.BaseBean;
import com.brivetia.terminal20170418.component.main.home.myapp.bean.IsDingYueBean;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.apps.AppFragment;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.trinea.android.common.util.PreferencesUtils;

/**
 * 全部应用：按分类列出可用应用（每类一个 AppFragment 拖动宫格）。
 * 浏览时（flag 为 true）点击应用即打开；点"编辑"进入订阅模式（flag 为 false），格子上切换订阅，
 * 点"完成"收集各宫格的订阅状态（广播 "apps"，AppFragment 写入 listdingyue）后提交 /rest/client/userApp/update2
 */
public class AllAppActivity extends BaseActivity {

    /** true 浏览模式：点击打开应用；false 订阅模式：显示订阅开关 */
    public static boolean flag = true;
    /** 已订阅的应用个数 */
    public static int count = 0;
    /** 待提交的订阅状态 */
    public static List<IsDingYueBean> listdingyue = new ArrayList<>();

    private LinearLayout container;
    private final List<AppBean> listData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null drops the saved fragment state, so old AppFragments are not restored on top
        // of the ones loadAppTypes adds again.
        super.onCreate(null);
        ScrollView scrollView = new ScrollView(this);
        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(container);
        setContentView(scrollView);
        userToolBar(true);
        setTitle("全部应用");
        // The static fields outlive the activity. They are reset so a previous visit cannot leave
        // subscribe mode, a stale count or old entries behind.
        flag = true;
        count = 0;
        listdingyue.clear();
        loadApps();
    }

    private String baseUrl() {
        return "http://" + PreferencesUtils.getString(this, "ip") + ":" + PreferencesUtils.getString(this, "port")
                + UrlConfig2017.workplace;
    }

    private Request<String> post(String path) {
        Request<String> req = NoHttp.createStringRequest(baseUrl() + path, RequestMethod.POST);
        for (Map.Entry<String, String> entry : MyTools.getBaseNetData().entrySet()) {
            req.add(entry.getKey(), entry.getValue());
        }
        return req;
    }

    /** 全部应用（含订阅状态） */
    private void loadApps() {
        Request<String> req = post("/rest/client/userApp/list3");
        req.add("business", "");
        req.add("type", "");
        req.add("devicetype", "phone");
        showLoading(0, "正在加载");
        request(0, req, new Listener() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    List<AppBean> tmp = MyTools.getGson().fromJson(new JSONObject(response.get()).getJSONArray("list").toString(),
                            new TypeToken<List<AppBean>>() {
                            }.getType());
                    listData.clear();
                    listData.addAll(tmp);
                    // count is recomputed from the SUBSCRIBE values, where only "1" counts as
                    // subscribed.
                    count = 0;
                    for (AppBean app : listData) {
                        if ("1".equals(app.getSUBSCRIBE())) {
                            count++;
                        }
                    }
                    // Categories are loaded only after the apps, so every AppFragment receives the
                    // filled listData.
                    loadAppTypes();
                } catch (Exception e) {
                    Util.ToastUtil.showToast(AllAppActivity.this, "数据异常,请重试!");
                }
            }
        });
    }

    /** 应用分类，每类加一个宫格 */
    private void loadAppTypes() {
        Request<String> req = post("/rest/client/business/list");
        req.add("packageId", getPackageName());
        request(1, req, new Listener() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    List<AppType> types = MyTools.getGson().fromJson(new JSONObject(response.get()).getJSONArray("list").toString(),
                            new TypeToken<List<AppType>>() {
                            }.getType());
                    // Cleared first so a repeated load does not stack a second set of grids.
                    container.removeAllViews();
                    for (AppType type : types) {
                        FrameLayout frame = new FrameLayout(AllAppActivity.this);
                        // Each frame needs its own id to serve as the container for its fragment
                        // transaction.
                        frame.setId(View.generateViewId());
                        container.addView(frame);
                        // The response can arrive after onSaveInstanceState, where a plain commit
                        // would throw.
                        getSupportFragmentManager().beginTransaction()
                                .add(frame.getId(), new AppFragment(type, listData)).commitAllowingStateLoss();
                    }
                } catch (Exception e) {
                    Util.ToastUtil.showToast(AllAppActivity.this, "数据异常,请重试!");
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title follows flag. invalidateOptionsMenu rebuilds the menu after flag changes.
        menu.add(0, 1, 0, flag ? "编辑" : "完成").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            if (flag) {
                flag = false;
                // flag changes before the broadcast is sent, so receivers read the new mode.
                // setPackage limits delivery to this app.
                sendBroadcast(new Intent("apps2").setPackage(getPackageName()));
            } else {
                submitSubscribe();
            }
            invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** 收集订阅状态并提交 */
    private void submitSubscribe() {
        // Cleared first so repeated presses do not submit entries twice.
        listdingyue.clear();
        // An ordered broadcast runs this final receiver after every "apps" receiver, so
        // listdingyue holds every grid's state before update2 is sent.
        sendOrderedBroadcast(new Intent("apps").setPackage(getPackageName()), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Request<String> req = post("/rest/client/userApp/update2");
                req.add("modify", MyTools.getGson().toJson(listdingyue));
                showLoading(0, "正在提交");
                request(2, req, new Listener() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        try {
                            BaseBean bean = MyTools.getGson().fromJson(response.get(), BaseBean.class);
                            if (bean.isError()) {
                                Util.ToastUtil.showToast(AllAppActivity.this, bean.getMsg() == null ? "修改失败" : bean.getMsg());
                            } else {
                                Util.ToastUtil.showToast(AllAppActivity.this, "修改成功");
                                Const.refreshHome = true;
                                // The activity returns to browse mode only after the server
                                // accepts the change. On failure it stays in subscribe mode so the
                                // user can retry.
                                flag = true;
                                invalidateOptionsMenu();
                                sendBroadcast(new Intent("apps2").setPackage(getPackageName()));
                            }
                        } catch (Exception e) {
                            Util.ToastUtil.showToast(AllAppActivity.this, "数据异常,请重试!");
                        }
                        // Cleared after every parsed response. A failed request leaves entries
                        // behind, which the next submit clears first.
                        listdingyue.clear();
                    }
                });
            }
        }, null, RESULT_OK, null, null);
    }

    @Override
    protected void onDestroy() {
        // Reset here because these static fields outlive the activity and are shared with
        // AppFragment.
        flag = true;
        listdingyue.clear();
        super.onDestroy();
    }

    /** 失败时提示，结束时关闭加载框 */
    private abstract class Listener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            Util.ToastUtil.showToast(AllAppActivity.this, "网络连接失败，请稍后再试");
        }

        @Override
        public void onFinish(int what) {
            dismissLoading();
        }
    }
}
