/*
 * Lets the user review which apps they subscribe to, grouped by category, and send their subscribe
 * flags back to the server. On create, the list adapter is bound to an empty category list. The
 * app list is then fetched, and only after it arrives is the category list fetched. From that
 * second reply the apps are grouped and the adapter is refreshed, so the two requests always run
 * one after the other. Tapping the "完成" (Done) title-bar text, which is hidden at creation, turns
 * each loaded app into an app id and subscribe flag pair in the static listdingyue and posts them.
 * A successful reply leads xiugaiDY to post listdingyue again, close the screen and broadcast a
 * change event.
 */
package com.brivetia.hn_heyunwei.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivetia.hn_heyunwei.core.ModifyGrideAdapter;
import com.brivetia.hn_heyunwei.newAppStore.CategoryBean;
import com.brivetia.hn_heyunwei.util.CommonUtil;
import com.brivetia.hn_heyunwei.util.Json;
import com.brivetia.hn_heyunwei.util.MessageEvent;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AppType;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.home.myapp.bean.BaseBean;
import com.brivetia.terminal20170418.component.main.home.myapp.bean.IsDingYueBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的应用的修改
 */
public class ModifyMyAppActivity extends BaseActivity   {

    /**
     * Kept so the network callbacks, where this is the callback object, can pass the activity to
     * toasts and preferences.
     */
    Context context = this;

    /**
     * ListView of category rows, assigned by ModifyMyAppActivity_ViewBinding from R.id.linear_all;
     * it must be non-null when initDataSet sets its adapter.
     */
    @BindView(R.id.linear_all) ListView linearLayout;

    private FragmentManager fragmentManager;
    private ModifyGrideAdapter modifyGrideAdapter;
    /**
     * Every app returned by userApp/list3, in reply order; it is only appended to here and is read
     * both by dataClassify and by the Done handler.
     */
    List<AppBean> listData = new ArrayList<>();
    Map<String, AppBean> appmap = new HashMap<>();
    /**
     * Category rows shown by the list; handed to the adapter once in initDataSet, then cleared and
     * refilled in place by dataClassify.
     */
    private List<CategoryBean> homeList = new ArrayList<>();
    TextView tv_success;
    /**
     * Static, so it is shared by all instances until onDestroy clears it; each Done tap appends
     * one entry per loaded app, and its whole content is serialized as the modify parameter.
     */
    public static ArrayList<IsDingYueBean> listdingyue = new ArrayList<>();
    /**
     * Categories from business/list, replaced wholesale on each successful load and used as the
     * grouping order in dataClassify.
     */
    List<AppType> mAppTypeList = new ArrayList<>();

    /**
     * Number of loaded apps whose SUBSCRIBE is "1"; static, reset to 0 in onCreate and then raised
     * by loadDataFromNet.
     */
    public static int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_my_app);
        setTitleBarVisible(true);
        setTitle("我的应用");
        // Reset before loading because the field is static and would otherwise carry over the
        // total from an earlier screen.
        count = 0;
        fragmentManager =  getSupportFragmentManager();
        // The adapter is attached before the request starts, so dataClassify later only has to
        // refill homeList and notify it.
        initDataSet();
        loadDataFromNet();
        tv_success = (TextView) findViewById(R.id.title_right_text);
        tv_success.setVisibility(View.GONE);
        tv_success.setText("完成");
        tv_success.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Example: two loaded apps with ids 5 and 9 and SUBSCRIBE "1" and "0" add two entries,
            // {5, "1"} and {9, "0"}, before the save request starts.
            for (int i = 0; i < listData.size(); i++){
                String appId = listData.get(i).APP_ID+"";
                String SUBSCRIPE = listData.get(i).getSUBSCRIBE();
                IsDingYueBean mIsDingYueBean = new IsDingYueBean();
                mIsDingYueBean.setAppID(appId);
                mIsDingYueBean.setSubscribe(SUBSCRIPE);
                listdingyue.add(mIsDingYueBean);
            }
            xiugaiDY2();
        }
    });
    }




    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static payload here keeps entries from this screen out of the next screen's
        // update.
        listdingyue.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ok, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean translucentStatusBar() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Second save step, run only after xiugaiDY2 succeeds: posts listdingyue to userApp/update2
     * again, and only this step closes the screen on success.
     */
    private void xiugaiDY() {
        if (CommonUtil.isNetworkAvailable(this)) {
            Map<String, String> params = MyTools.getBaseNetData();
            Gson gson1 = new Gson();
            final String modify = gson1.toJson(listdingyue);
            params.put("modify", modify);
            // The server base is read from the "ip" and "port" preferences on each call, then
            // UrlConfig2017.workplace is appended before the endpoint path.
            String url = "http://" + PreferencesUtils.getString(this, "ip") + ":" + PreferencesUtils.getString(this, "port") + UrlConfig2017.workplace;
            OkGo.<String>post(url + "/rest/client/userApp/update2").params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        Gson gson = new Gson();
                          // If error is true, the server msg is toasted (skipped when null) and
                          // the screen stays open. Any parse failure, including a null bean from
                          // an empty body, lands in the catch and is only printed.
                          BaseBean mBaseBean = gson.fromJson(response.body(), BaseBean.class);
                          boolean error = mBaseBean.isError();
                          String msg = mBaseBean.getMsg();
                          if (error){
                              if(msg!= null){
                                  Util.ToastUtil.showToast(context , mBaseBean.getMsg());
                              }
                          }else{
                              Util.ToastUtil.showToast( context, "修改成功");
                              // On success the screen closes and a MessageEvent tagged
                              // event_tag_on_myapp_modify is posted to subscribers of the default
                              // EventBus.
                              finish();
                              EventBus.getDefault().post(new MessageEvent("event_tag_on_myapp_modify"));
                          }

                    } catch (Exception e) {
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
            // Without a connection nothing is sent and listdingyue keeps its entries.
            CommonUtil.showToastShort(  "请检查您的网络");
        }
    }

    /**
     * First save request, started by the Done tap: sends the same modify payload as xiugaiDY and,
     * on a non-error reply, hands over to xiugaiDY.
     */
    private void xiugaiDY2() {
        if (CommonUtil.isNetworkAvailable(this)) {
            Map<String, String> params = MyTools.getBaseNetData();
            Gson gson1 = new Gson();
            final String modify = gson1.toJson(listdingyue);
            params.put("modify", modify);
            String url = "http://" + PreferencesUtils.getString(this, "ip") + ":" + PreferencesUtils.getString(this, "port") + UrlConfig2017.workplace;
            OkGo.<String>post(url + "/rest/client/userApp/update2").params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // Set for any reply that reaches onSuccess, before parsing, so the home
                    // refresh flag is raised even when the server reports an error.
                    Const.refreshHome = true;
                    try{
                        Gson gson = new Gson();
                        BaseBean mBaseBean = gson.fromJson(response.body() , BaseBean.class);
                        boolean error = mBaseBean.isError();
                        String msg = mBaseBean.getMsg();
                        if (error){
                            if(msg!= null){
                                Util.ToastUtil.showToast(context , mBaseBean.getMsg());
                            }
                        }else{
                            // Chains to xiugaiDY only on a non-error reply, so a failed first
                            // request never closes the screen.
                            xiugaiDY();
                        }
                    }catch (Exception e){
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
            CommonUtil.showToastShort("请检查您的网络");
        }
    }

    private void initDataSet() {
        // The adapter wraps homeList itself, which is still empty at this point.
        modifyGrideAdapter = new ModifyGrideAdapter(this, homeList);
        linearLayout.setAdapter(modifyGrideAdapter);
    }

    private void loadDataFromNet() {
        if (CommonUtil.isNetworkAvailable(this)) {
            Map<String, String> params = MyTools.getBaseNetData();
            // business, type and devicetype are sent empty; platform is fixed to Android.
            params.put("business", "");
            params.put("type", "");
            params.put("devicetype", "");
            params.put("platform", "Android");

            String url = "http://" + PreferencesUtils.getString(this, "ip") + ":" + PreferencesUtils.getString(this, "port") + UrlConfig2017.workplace;
            OkGo.<String>post(url + "/rest/client/userApp/list3").params(params).execute(new StringCallback() {

                @Override
                public void onSuccess(Response<String> response) {

                    String arrayStringBody=null;
                    // Only the "list" array of the reply is kept. A missing key or malformed body
                    // leaves arrayStringBody null, and the isEmpty check below then turns the
                    // reply into a no-op.
                    try {//"list"
                        JSONObject json = new JSONObject(response.body());
                        JSONArray jArray = json.getJSONArray("list");
                        arrayStringBody = jArray.toString();
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    if(!TextUtils.isEmpty(arrayStringBody)){
                        Gson gson = new Gson();
                        List<AppBean> mAppBeanList = Json.parseArray(arrayStringBody , AppBean.class);
                        if(mAppTypeList!=null){
                            // Categories are requested only after the apps are stored here,
                            // because dataClassify, run from the category reply, reads listData.
                            listData.addAll(mAppBeanList);

                            // Example: SUBSCRIBE values "1", null and "1" raise count by 2; the
                            // null check comes first so equals is never called on null.
                            for(int i = 0 ; i < listData.size() ; i++){
                                if (listData.get(i).getSUBSCRIBE()!=null&&
                                        listData.get(i).getSUBSCRIBE().equals("1")){
                                    count += 1 ;
                                }
                            }
                            // 加载应用分类
                            loadAppType();
                        }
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
            CommonUtil.showToastShort("请检查您的网络");
        }
    }



    /**
     * Fetches the categories for this application's package name. On success it replaces
     * mAppTypeList, caches the list as JSON under appTypeCacheKey in preferences, and regroups the
     * apps.
     */
    private void loadAppType() {
        if (CommonUtil.isNetworkAvailable(this)) {
            Map<String, String> params = MyTools.getBaseNetData();
            params.put("packageId", getApplication().getPackageName());

            String url = "http://" + PreferencesUtils.getString(this, "ip") + ":" + PreferencesUtils.getString(this, "port") + UrlConfig2017.workplace;
            OkGo.<String>post(url + "/rest/client/business/list").params(params).execute(new StringCallback() {

                @Override
                public void onSuccess(Response<String> response) {

                    try {//"list"
                        // If the body or its "list" key is not valid org.json input, the catch
                        // below leaves mAppTypeList, the cache and homeList unchanged.
                        JSONObject json = new JSONObject(response.body());
                        JSONArray jarray = json.getJSONArray("list");

                        @SuppressWarnings("unchecked") List<AppType> tmp = (List<AppType>) MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<AppType>>() {
                        }.getType());
                        mAppTypeList.clear();
                        mAppTypeList.addAll(tmp);

                        // The cache is written from the freshly parsed list, so it holds exactly
                        // the categories just stored.
                        String jCache = MyTools.getGson().toJson(mAppTypeList);
                        PreferencesUtils.putString(context, "appTypeCacheKey", jCache);

                        dataClassify();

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
        }else {
            CommonUtil.showToastShort("请检查您的网络");
        }
    }


    /**
     * Groups listData by category: for each AppType in order, the apps whose CATEGORY equals its
     * APPTYPE_CH form one CategoryBean. Example: types A and B with apps in categories A, A and C
     * give a single row A holding two apps; B is dropped as empty and the C app appears in no row.
     */
    private void dataClassify() {
        homeList.clear();
        for (int i = 0; i < mAppTypeList.size(); i++) {
            List<AppBean> listBean = new ArrayList<>();

            for (int j = 0; j < listData.size(); j++) {

                if (mAppTypeList.get(i).APPTYPE_CH.equals(listData.get(j).getCATEGORY())) {
                    listBean.add(listData.get(j));
                }
            }

            if (listBean.size() > 0) {
                homeList.add(new CategoryBean().toBean(mAppTypeList.get(i), listBean));
            }
        }
        // The adapter is notified once, after homeList has been fully rebuilt.
        modifyGrideAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Leaving by back also raises the home refresh flag, as a reply to the first save request
        // does.
        Const.refreshHome = true;
        super.onBackPressed();
    }
}
