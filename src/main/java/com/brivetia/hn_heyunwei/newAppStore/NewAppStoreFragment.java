/*
 * Loads the app store page: it first fetches the list of business categories and puts a synthetic
 * "全部" (all) entry in front. It caches that list in preferences and then sends one app-list
 * request per category, the "全部" entry included. A shared counter, `times`, counts the responses
 * that come back, whether they succeed or fail. Once it equals the number of categories, one
 * CategoryBean per real category is built into homeList and into the backup homeListTemp, which
 * the left menu filters from. With formTag 1 the page hides its own title bar and menu and uses a
 * non-scrolling list. Refresh strings arriving over EventBus rerun the whole load.
 */
package com.brivetia.hn_heyunwei.newAppStore;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.reflect.TypeToken;
import com.brivetia.hn_heyunwei.util.CommonUtil;
import com.brivetia.hn_heyunwei.util.StatusBarUtils;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AppType;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.search.SearchActivity;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAppStoreFragment extends BaseFragment {

    private static final String TAG = "新应用仓库";
    private ListView lv_menu,lv_home,lv_home_no_scroll;
    private MenuAdapter menuAdapter;
    private HomeAdapter homeAdapter;
    private TextView tv_title;
    private ImageView title_left_back;
    private TextView title_content_text;
    private ImageView title_right_edit;
    private List<String> menuList = new ArrayList<>();
    private List<CategoryBean> homeList = new ArrayList<>();
    private List<CategoryBean> homeListTemp = new ArrayList<>();
    private List<AppType> appTypeList = new ArrayList<>();
    private LinearLayout ll_common_title;
    private LinearLayout app_store_type_title;
    private LinearLayout title_type;
    private View title_divider;
    private View lv_padding_right,lv_home_padding_top;
    private int formTag = 0;//进入该页面的来源标记，1 表示从类型页面进入
    private HashMap<String, List<AppBean>> typeMap = new HashMap<>();//用来存储应用列表的集合
    private int times = 0;//用来统计已返回的请求次数
    private List<Integer> showTitle;//用来存储分类的下标

    /**
     * The tag is stored in the arguments under "formTag", and onCreate reads it back from there;
     * any value other than 1 gives the full page with menu and title bar.
     */
    public static NewAppStoreFragment newInstance(int tag){
        NewAppStoreFragment fragment = new NewAppStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("formTag",tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on the fragment having been created through newInstance, so that the
        // arguments bundle exists.
        this.formTag = getArguments().getInt("formTag");
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.fragment_app_store_new,container,false);
        Fresco.initialize(this.getContext());
        // Registration here pairs with the unregister in onDestroy; while registered, Event
        // receives the refresh strings.
        EventBus.getDefault().register(this);
        //获取控件
        initView();
        //获取数据
        getData();
        return fragmentView;
    }

    private void initView() {
        lv_menu = fragmentView.findViewById(R.id.lv_menu);
        tv_title = fragmentView.findViewById(R.id.tv_titile);
        lv_home = fragmentView.findViewById(R.id.lv_home);
        lv_home_no_scroll = fragmentView.findViewById(R.id.lv_home_no_scroll);
        title_type = fragmentView.findViewById(R.id.title_type);
        title_left_back = fragmentView.findViewById(R.id.title_left_back);
        title_content_text = fragmentView.findViewById(R.id.title_content_text);
        title_right_edit = fragmentView.findViewById(R.id.title_right_edit);
        ll_common_title = (LinearLayout) fragmentView.findViewById(R.id.ll_common_title);
        title_divider = fragmentView.findViewById(R.id.title_divider);
        app_store_type_title = fragmentView.findViewById(R.id.app_store_type_title);
        lv_padding_right = fragmentView.findViewById(R.id.lv_padding_right);
        lv_home_padding_top = fragmentView.findViewById(R.id.lv_home_padding_top);

        //隐藏左返回键，显示标题和编辑键
        title_left_back.setVisibility(View.INVISIBLE);
        title_content_text.setVisibility(View.VISIBLE);
        title_right_edit.setVisibility(View.VISIBLE);

        //设置标题
        title_content_text.setText("应用中心");

        //绑定事件
        title_right_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(getActivity());
            }
        });

        // Both adapters wrap the very list objects that the network callbacks later clear and
        // refill, so calling notifyDataSetChanged is enough to show new data.
        menuAdapter = new MenuAdapter(getContext(), menuList);
        lv_menu.setAdapter(menuAdapter);

        homeAdapter = new HomeAdapter(getContext(), homeList,formTag);

        //判断进入该fragment的状态，如果是类型页面跳过来的，将通用的头去掉
        if (formTag == 1){
            lv_menu.setVisibility(View.GONE);//左边的listView也不需要
            title_type.setVisibility(View.GONE);//标题栏去掉
            title_left_back.setVisibility(View.GONE);//返回键去掉
            title_right_edit.setVisibility(View.GONE);//编辑去掉
            title_divider.setVisibility(View.GONE);//隐藏标题和主体内容之间的细线
            ll_common_title.setVisibility(View.GONE);//隐藏通用标题栏

            lv_padding_right.setVisibility(View.GONE);//lv_padding_right和lv_home_padding_top顾名思义
            lv_home_padding_top.setVisibility(View.GONE);

            lv_home.setVisibility(View.GONE);//新的应用列表取代原来的
            app_store_type_title.setVisibility(View.VISIBLE);//显示通用标题
            lv_home_no_scroll.setVisibility(View.VISIBLE);//使用的listView不能滚动
            //设置adapter
            lv_home_no_scroll.setAdapter(homeAdapter);

        }else {
            //只有它单独使用兼容的状态栏
            lv_home.setAdapter(homeAdapter);
            // Only the standalone page pads its title bar for the status bar; the embedded mode
            // above has hidden that bar.
            StatusBarUtils.setStatusBarPadding(ll_common_title);
        }

        // Choosing "全部" copies every category from homeListTemp into homeList; any other entry
        // replaces homeList with the single category whose Chinese name matches. For example, with
        // menu ["全部","A","B"], tapping position 2 leaves homeList = [category B]. If homeListTemp
        // is empty, the loop never runs and homeList is left as it was.
        lv_menu.setOnItemClickListener((parent, view, position, id) -> {
            menuAdapter.setSelectItem(position);
            menuAdapter.notifyDataSetInvalidated();
            for (int i = 0; i < homeListTemp.size(); i++) {
                if (menuList.get(position).equals("全部")) {
                    homeList.clear();
                    homeList.addAll(homeListTemp);
                } else {
                    if (homeListTemp.get(i).getType().APPTYPE_CH.equals(menuList.get(position))) {
                        homeList.clear();
                        homeList.add(homeListTemp.get(i));
                    }
                }
            }
            homeAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 获取分类信息
     */
    private void getData() {
        // Each load starts a fresh showTitle list, which getCategoryData then fills with one index
        // per category.
        showTitle = new ArrayList<>();
        loadAppType();

    }

    /**
     * 载入网络数据
     */
    private void loadAppType() {
        // Without a network connection only a toast is shown, and neither the categories nor the
        // apps are requested.
        if (CommonUtil.isNetworkAvailable(context)) {
            Map<String, String> map = MyTools.getBaseNetData();
            // The host and port come from the "ip" and "port" preferences, with the workplace path
            // from UrlConfig2017 placed in between.
            OkGo.<String>post("http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace + "/rest/client/business/list")
                    .params(map)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject jobj2 = new JSONObject(response.body());
                                JSONArray jarray = jobj2.getJSONArray("list");
                                List<AppType> tmp = MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<AppType>>() {
                                }.getType());
                                // All shared collections are cleared only after the "list" array
                                // has parsed, so a reload triggered by Event does not add
                                // duplicates. If the response lacks "list", the JSONException
                                // skips this block and the earlier data stays.
                                appTypeList.clear();
                                typeMap.clear();
                                menuList.clear();
                                homeList.clear();
                                homeListTemp.clear();
                                // The synthetic type sits at index 0 with an empty English code,
                                // so the menu starts with "全部" and its app request is sent with
                                // business "".
                                AppType allType = new AppType();
                                allType.APPTYPE_CH = "全部";
                                allType.APPTYPE_EN = "";
                                appTypeList.add(allType);
                                appTypeList.addAll(tmp);
                                // The cached JSON holds the "全部" entry together with the server
                                // types.
                                String jCache = MyTools.getGson().toJson(appTypeList);
                                PreferencesUtils.putString(context, "appTypeCacheKey", jCache);
                                // getCategoryData fills menuList and starts the per-category
                                // requests. The menu therefore shows its entries at once, while
                                // homeList stays empty until every request has returned.
                                getCategoryData();
                                menuAdapter.notifyDataSetChanged();
                                homeAdapter.notifyDataSetChanged();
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
            CommonUtil.showToastShort("请检查您的网络");
        }
    }

    /**
     * 按分类载入各自的应用列表
     */
    private void getCategoryData() {
        // The counter is reset before the batch starts so that it counts only the responses to
        // this round of requests.
        times = 0;
        for (int i = 0; i < appTypeList.size(); i++) {
            showTitle.add(i);
            menuList.add(appTypeList.get(i).APPTYPE_CH);
            loadData(appTypeList.get(i));
        }
    }

    /**
     * 载入网络数据
     */
    private void loadData(AppType mAppType) {
        Log.d("lulu---mAppType:", mAppType.APPTYPE_CH + "_" + mAppType.APPTYPE_EN);
        if (CommonUtil.isNetworkAvailable(context)) {
            Map<String, String> params = MyTools.getBaseNetData();
            // Each category asks for the first page of 20 apps, ordered by "hot", on the phone
            // device type.
            params.put("index", "1");
            params.put("pageSize", "20");
            params.put("keywords", "");   //综合搜索
            params.put("business", mAppType.APPTYPE_EN); //业务类型
            params.put("added", "all");   //是否已添加 已添加是true
            params.put("devicetype", "phone");    //设备类型
            params.put("orderby", "hot");
            params.put("platform", "Android");
            params.put("type", "");   //应用类型
            OkGo.<String>post("http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace + "/rest/client/app/list")
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // The response is counted as returned before it is parsed.
                            times++;
                            try {
                                JSONObject jobj = new JSONObject(response.body());
                                //判断是否被挤下
                                if (jobj.optInt("code") == 1004){
                                    CommonUtil.showToastLong("此用户已从其他设备登录，如需继续使用，请重新登录");
                                    return;
                                }
                                JSONArray jarray = jobj.getJSONArray("list");
                                List<AppBean> tmp = MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<AppBean>>() {
                                }.getType());
                                // Lists are keyed by Chinese name; a later type with the same
                                // Chinese name replaces the earlier entry.
                                typeMap.put(mAppType.APPTYPE_CH, tmp);
                                showHomeListOnceAllReturned();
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
                            // A failed request still counts and stores an empty list, so the final
                            // build can run and show that category with no apps.
                            times++;
                            typeMap.put(mAppType.APPTYPE_CH, new ArrayList<>());
                            showHomeListOnceAllReturned();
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

    private void showHomeListOnceAllReturned() {
        // The build runs only when the count matches the number of types, "全部" included. For
        // example, 3 server types plus "全部" give 4 requests, and the list is built on the 4th
        // response.
        if (times == appTypeList.size()){
            //所有分类都已返回后生成列表
            for (AppType appType : appTypeList) {
                //去除类型“全部”
                if (!appType.APPTYPE_CH.equals("全部")){
                    // Separate CategoryBean instances are built for homeList and for homeListTemp,
                    // which keeps the unfiltered set for the menu filter.
                    homeList.add(new CategoryBean().toBean(appType, typeMap.get(appType.APPTYPE_CH)));
                    homeListTemp.add(new CategoryBean().toBean(appType, typeMap.get(appType.APPTYPE_CH)));
                }
            }
            // Index 0 is always the "全部" entry, so the title and the menu selection start on it.
            tv_title.setText(menuList.get(0));
            menuAdapter.setSelectItem(0);
            menuAdapter.notifyDataSetChanged();
            homeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //接收刷新事件通知：应用安装、卸载、强制刷新或添加应用后重新加载
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String action){
        // Any of these six action strings triggers a full reload through getData; every other
        // string is ignored.
        if (action.equals("event_tag_on_qyy_installed") || action.equals("event_tag_on_qyy_removed") ||
                action.equals("event_tag_on_apk_installed") || action.equals("event_tag_on_apk_removed")||
                action.equals("event_tag_on_force_refresh")  ||  action.equals("event_tag_on_myapp_added")){
            getData();
        }
    }
}
