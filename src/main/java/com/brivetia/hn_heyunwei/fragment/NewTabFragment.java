/*
 * Builds a home tab whose body is a vertical stack of child fragments, one per card-module
 * descriptor, chosen by the descriptor's module type and subtype. Descriptors arrive through the
 * fragment arguments and are also stored in THpCardModule's shared list, which pull-to-refresh and
 * onResume read when they rebuild the stack. onResume rebuilds when Const.refreshHome or
 * UrlConfig2017.refreshNewTabFragment is set; app-install EventBus events and an "updateTheme"
 * broadcast set the second flag. The header holds a keyword search that posts each edit to the
 * app-list service, and a message icon whose badge compares the newest announcement time with the
 * one stored when messages were last opened. A QR-scan path loads scan configuration once a
 * permission is granted and opens the scanner with it.
 */
package com.brivetia.hn_heyunwei.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayout;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.caldanor.qrcodeweb.CaptureActivityWeb;
import com.caldanor.zsyw.apps.ProbabilityCardFragment;
import com.caldanor.zsyw.apps.WorkorderHandleFragment;
import com.caldanor.zsyw.newCards.GeneralListFragment;
import com.brivetia.hn_heyunwei.newAppStore.BaseFragment;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.hn_heyunwei.util.CommonUtil;
import com.brivetia.hn_heyunwei.util.HunanTypeEnum;
import com.brivetia.hn_heyunwei.util.StatusBarUtils;
import com.brivetia.hn_heyunwei.view.PopMenuMore;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.brivetia.terminal20170418.common.utils.LogUtil;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.appstore.AddedType;
import com.brivetia.terminal20170418.component.main.appstore.AppAdapter;
import com.brivetia.terminal20170418.component.main.home.notice.bean.GgBean;
import com.brivetia.terminal20170418.component.main.home.notice.bean.Resgg;
import com.brivetia.terminal20170418.component.main.home.webcard.WebCardFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.CardFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.FocusCardFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.HNCountFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.HNNewsFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.jiaKeDaiBanFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.notice.NoticeFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.toDoListFragment;
import com.brivetia.terminal20170418.component.main.msg.MsgActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import droid.app.hp.work.R;

import java.io.Serializable;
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

/**
 * The EventBus subscription and the theme receiver are tied to the fragment's own lifecycle:
 * onCreate registers both and onDestroy removes both, so they outlive any single view that
 * initView builds.
 */
public class NewTabFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout lineLayout_main_tab;
    private List<THpCardModule> moduleList;
    private String moudleId;
    private NewTabFragment fragment;
    private ListView searchResult;
    private View title_view;
    private EditText searchEdit;
    private TextView location;
    private ImageView clear;
    private ImageView homeMsg;
    private TextView newsNum;
    /**
     * Reassigned at each step of addFragment, so after a rebuild these hold only the manager and
     * the transaction of the last module processed.
     */
    private FragmentManager manager;
    private FragmentTransaction ft;
    private PopMenuMore mMenu;
    private WebView webView;

    private static final int POP_ITEM_QR_CODE = 1;
    private static final int POP_ITEM_MSG = 2;
    private static final int POP_ITEM_ANNO = 3;

    /**
     * Static, so it refers to the refresh layout of whichever instance ran initView last;
     * addFragment and the refresh listener stop its spinner through this field.
     */
    public static SwipyRefreshLayout srf;

    //nohttp关键字查询服务
    private final int result_code_qrcode=1;
    private boolean refreshOnece=true;
    /**
     * Sent as the "index" parameter of each search; nothing in this class changes it, so every
     * keyword search asks for page 1.
     */
    private int curIndex=1;//起始页为1
    /**
     * Page size of the app search; results past the first 40 matches are not requested.
     */
    private final int pageSize=40;
    /**
     * Shared with the adapter, so each search reply is cleared and refilled in place rather than
     * replaced, letting notifyDataSetChanged pick up the new contents.
     */
    private List<AppBean> mAppBeanList=new ArrayList<>();
    private AppAdapter mAppAdapter;
    /**
     * Time of the newest announcement from the last loadNoticeDate reply; clicking the message
     * icon saves it as "noticeLatestTime" so the badge stays hidden until a newer announcement
     * arrives. It is 0 until a reply has been parsed.
     */
    private long latestTime = 0;

    /**
     * Flattens the list into numbered bundle keys, so each element must be Serializable. For three
     * modules the bundle holds "list-size" = 3 and "list-item0" to "list-item2"; an empty list
     * stores only a size of 0.
     */
    public static NewTabFragment newInstance(List<THpCardModule> param) {
        NewTabFragment f = new NewTabFragment();
        Bundle args = new Bundle();
        args.putInt("list-size", param.size());
        for (int i = 0; i < param.size(); i++) {
            args.putSerializable("list-item" + i, param.get(i));
        }
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int size = getArguments().getInt("list-size");
            List<THpCardModule> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add((THpCardModule) getArguments().getSerializable("list-item" + i));
            }
            moduleList = list;
            THpCardModule.setModuleList(list);
        }
        EventBus.getDefault().register(this);
        //注册广播
        mReceiver=new MyBroadcastReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("updateTheme");
        getActivity().registerReceiver(mReceiver,filter);
    }

    /**
     * Cached view: the layout is inflated once per fragment instance and reused when the view is
     * recreated, with all lookups and listeners bound again each time.
     */
    private View view;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tab_main_fragment, null);
        }
        lineLayout_main_tab = view.findViewById(R.id.lineLayout_main_tab);
        searchResult = view.findViewById(R.id.search_result);
        title_view = view.findViewById(R.id.tab_title_home);
        location = view.findViewById(R.id.location);
        location.setOnClickListener(this);
        // Shows the saved city, or the default province text when none has been stored under
        // Const.localCity.
        location.setText(PreferencesUtils.getString(context, Const.localCity, "湖南省"));
        searchEdit = view.findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every edit, including the setText(null) from the clear button. Blank or
            // whitespace-only text hides the result list and the clear icon without sending
            // anything; any other text sends one request per change, and onSucceed drops replies
            // for text that has since changed. The watcher reads clear only on later edits, after
            // initView has assigned it below.
            @Override
            public void afterTextChanged(Editable s) {
                //每次加载都是第1页
                String searchKey=searchEdit.getText().toString().trim();
                if(TextUtils.isEmpty(searchKey)){
                    searchResult.setVisibility(View.GONE);
                    clear.setVisibility(View.GONE);
                }
                else{
                    clear.setVisibility(View.VISIBLE);
                    searchResult.setVisibility(View.VISIBLE);
                    loadDataFromNet(searchKey);
                }
            }
        });
        clear = view.findViewById(R.id.clear);
        clear.setOnClickListener(this);
        //消息
        newsNum = view.findViewById(R.id.news_num);
        homeMsg = view.findViewById(R.id.home_msg);

        homeMsg.setOnClickListener(this);
        // 沉浸式修改
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title_view.setLayoutParams(lp);
        StatusBarUtils.setStatusBarPadding(title_view);
        srf = view.findViewById(R.id.srf_message);
        // Only a pull from the top rebuilds. A null or empty shared list never reaches
        // addFragment, which is what would stop the spinner, so these branches stop it directly.
        srf.setOnRefreshListener(direction -> {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                List<THpCardModule> list = THpCardModule.getModuleList();
                if (list != null) {
                    if (list.size() > 0) {
                        addFragment(list);
                    } else {
                        srf.setRefreshing(false);
                    }
                } else {
                    srf.setRefreshing(false);
                }
            }
        });
        // Skipped when the arguments held no modules, leaving the container empty.
        if (moduleList != null && moduleList.size() > 0) {
            addFragment(moduleList);
        }
        return view;
    }

    @Override
    protected void initData() {
    }

    /**
     * First queues one transaction that removes every current child fragment, then one transaction
     * per module, so rebuilding does not stack new cards on top of old ones. Queued commits run in
     * commit order, so the cards appear top to bottom in list order. For example, [carousel, grid
     * with grid_type "2", hunan "network_info_stats"] yields NewScrollFragment, FocusCardFragment
     * and HNNewsFragment. A type or subtype with no matching branch adds nothing.
     */
    private void addFragment(List<THpCardModule> param) {
        manager = getChildFragmentManager();
        ft = manager.beginTransaction();
        for (Fragment old : manager.getFragments()) {
            ft.remove(old);
        }
        ft.commit();
        for (int i = 0; i < param.size(); i++) {
            manager = getChildFragmentManager();
            ft = manager.beginTransaction();
            // Clears the container's child views at each step before the next card is queued.
            lineLayout_main_tab.removeAllViewsInLayout();
            // Dispatch compares the type with exact, case-sensitive string equality; "carousel"
            // passes only the service URL, while most other branches hand over the whole
            // descriptor.
            if (param.get(i).getModuleType().equals("carousel")) {
                NewScrollFragment fg = NewScrollFragment.newInstance(param.get(i).getServiceUrl());
                ft.add(R.id.lineLayout_main_tab, fg);
                ft.commit();
            } else if (param.get(i).getModuleType().equals("scroll")) {
                NewNoticeFragment fg = NewNoticeFragment.newInstance(param.get(i));
                ft.add(R.id.lineLayout_main_tab, fg);
                ft.commit();
            } else if (param.get(i).getModuleType().equals("grid")) {
                // The module's display name is checked before grid_type, so a grid with that name
                // always gets the scene-app grid whatever its grid_type is; for other grids, a
                // grid_type other than "1" or "2" adds no card.
                if ("场景应用".equalsIgnoreCase(param.get(i).getModuleCn())) {
                    ScreenAppGridFragment fg = ScreenAppGridFragment.newInstance(param.get(i));
                    ft.add(R.id.lineLayout_main_tab, fg);
                    ft.commit();
                } else {
                    if ("1".equals(param.get(i).getGrid_type())) {
                        NewDoubleGridFragment fg = NewDoubleGridFragment.newInstance(param.get(i));
                        ft.add(R.id.lineLayout_main_tab, fg);
                        ft.commit();
                    } else if ("2".equals(param.get(i).getGrid_type())) {
                        FocusCardFragment fg = new FocusCardFragment(param.get(i));
                        ft.add(R.id.lineLayout_main_tab, fg);
                        ft.commit();
                    }
                }
            } else if (param.get(i).getModuleType().equals("card")) {
                CardFragment fg = new CardFragment(param.get(i));
                ft.add(R.id.lineLayout_main_tab, fg);
                ft.commit();
            } else if (param.get(i).getModuleType().equals("list")) {
                // list_type "2" gets a ProbabilityCardFragment built without the descriptor; any
                // other value, including null, gets a GeneralListFragment with the list_1_type and
                // the service URL.
                if ("2".equals(param.get(i).getList_type())) {
                    ProbabilityCardFragment tg = new ProbabilityCardFragment();
                    ft.add(R.id.lineLayout_main_tab, tg);
                    ft.commit();
                } else {
                    GeneralListFragment fg = new GeneralListFragment(param.get(i), param.get(i).getList_1_type(), param.get(i).getServiceUrl());
                    ft.add(R.id.lineLayout_main_tab, fg);
                    ft.commit();
                }

            }else if (param.get(i).getModuleType().equals("scroll")) {
                NoticeFragment fg = new NoticeFragment(param.get(i));
                ft.add(R.id.lineLayout_main_tab, fg);
                ft.commit();
            } else if (param.get(i).getModuleType().equals("web")) {
                WebCardFragment fg = WebCardFragment.newInstance(param.get(i).getServiceUrl());
                ft.add(R.id.lineLayout_main_tab, fg);
                ft.commit();
            } else if (param.get(i).getModuleType().equals("workorder")) {
                WorkorderHandleFragment fg = new WorkorderHandleFragment();
                ft.add(R.id.lineLayout_main_tab, fg);
                ft.commit();
            } else if (param.get(i).getModuleType().equals("todolist")) {
                toDoListFragment fg = new toDoListFragment();
                ft.add(R.id.lineLayout_main_tab, fg);
                ft.commit();
            } else if (param.get(i).getModuleType().equals("hunan")) {
                //判断hunantype类型
                if (param.get(i).getHunan_type().equals("network_info_stats")) {
                    HNNewsFragment fg = new HNNewsFragment(param.get(i).getServiceUrl());
                    ft.add(R.id.lineLayout_main_tab, fg);
                    ft.commit();
                } else if (HunanTypeEnum.getNameList().contains(param.get(i).getHunan_type())) {
                    HNCountFragment fg = new HNCountFragment(String.valueOf(HunanTypeEnum.getIndex(param.get(i).getHunan_type())), param.get(i).getServiceUrl());
                    ft.add(R.id.lineLayout_main_tab, fg);
                    ft.commit();
                } else if (param.get(i).getHunan_type().equals("family_customer_task")) {
                    jiaKeDaiBanFragment fg = new jiaKeDaiBanFragment(param.get(i).getServiceUrl());
                    ft.add(R.id.lineLayout_main_tab, fg);
                    ft.commit();
                }
            }
        }
        // Stops the spinner once the transactions are queued, not when the child cards have
        // finished loading their data.
        srf.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String str) {
        //插入成功后刷新
        if (str.equals("event_tag_on_qyy_installed")
                || str.equals("event_tag_on_qyy_removed")
                || str.equalsIgnoreCase("event_tag_on_myapp_removed")
                || str.equals("event_tag_on_apk_replaced")
                || str.equals("event_tag_on_apk_installed")
                || str.equals("event_tag_on_apk_removed")
        ) {
            UrlConfig2017.refreshNewTabFragment = true;
            if (isResumed()) { // else onResume refreshes when the home comes back
                onResume();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Const.refreshHome) {
            List<THpCardModule> list = THpCardModule.getModuleList();
            if (list != null && list.size() > 0) {
                addFragment(list);
            }
            Const.refreshHome = false;
        }
        if (UrlConfig2017.refreshNewTabFragment) {
            List<THpCardModule> list = THpCardModule.getModuleList();
            if (list != null && list.size() > 0) {
                addFragment(list);
            }
            UrlConfig2017.refreshNewTabFragment = false;
        }
        loadNoticeDate();
    }


    @Override
    public void onDestroy() {
        // Checks registration first so that unregister is only called while this instance is
        // subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_msg:
                PreferencesUtils.putLong(getContext(),"noticeLatestTime",latestTime);
                newsNum.setVisibility(View.GONE);
                MsgActivity.start(context);
                break;
            case R.id.clear:
                searchEdit.setText(null);
                searchResult.setVisibility(View.GONE);
                break;
            case R.id.location:
                Util.ToastUtil.showToast(getContext(), "哇~ 和运维欢迎您！！");
                break;
            default:
                break;
        }
    }


    /**
     * 加载二维码扫描配置，成功后打开扫描页面
     */
    private void loadUniQrcodeConfigData() {
        // The dialog is created before the network check, so the offline path returns with a toast
        // and never shows it. onStart shows it, and both onSuccess and onFinish dismiss it.
        final ProgressDialog pd;
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("正在加载二维码扫描配置...");

        if (!CommonUtil.isNetworkAvailable(context)) {
            CommonUtil.showToastShort("请检查您的网络");
            return;
        }
        Map<String, String> params = MyTools.getBaseNetData();
        // Base address made from the stored "ip" and "port" plus the workplace path; the search
        // and the announcement requests build the same base.
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":"
                + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;

        OkGo.<String>post(url + "/rest/client/Scan/query").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                pd.dismiss();
                try {
                    Log.e("扫描", response.body());
                    JSONObject jobj = new JSONObject(response.body());
                    // Code 1004 means the session was taken over by another device; the user is
                    // told to log in again and no scanner opens.
                    if (jobj.optInt("code") == 1004) {
                        Util.ToastUtil.showToast(getActivity(), "此用户已从其他设备登录，如需继续使用，请重新登录");
                        return;
                    }

                    // A reply without a "list" array throws JSONException, which is only printed,
                    // so the scanner does not open. Gson builds an ArrayList for a List type,
                    // which is what lets the cast to Serializable hold for the intent extra.
                    JSONArray jarray = jobj.getJSONArray("list");
                    List<UniSearchConfigBean> mUniSearchConfigBeanList = MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<UniSearchConfigBean>>() {
                    }.getType());
                    Intent intent = new Intent(context, CaptureActivityWeb.class);
                    intent.putExtra("mUniSearchConfigBeanList", (Serializable) mUniSearchConfigBeanList);
                    startActivityForResult(intent, result_code_qrcode);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pd.dismiss();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                pd.show();
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == result_code_qrcode && resultCode == Activity.RESULT_CANCELED && data != null) {
            if (!TextUtils.isEmpty(data.getStringExtra("qrcode"))) {
            }
            if (!TextUtils.isEmpty(data.getStringExtra("result"))) {

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("权限：",requestCode+"");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    loadUniQrcodeConfigData();
                } else {
                    CommonUtil.showToastCenter(getActivity(), "权限被拒绝");
                }
            }
        }
    }

    /**
     * 按关键字搜索应用列表
     */
    private void loadDataFromNet(String keywords) {
        // Gson returns null for a null JSON string, so with no cached area, reading NAME throws a
        // NullPointerException. The generic catch absorbs it, area stays null, and the "area"
        // parameter is left out. A missing token is likewise left out rather than sent empty.
        int index=curIndex;
        String area = null;
        String areaBeanCacheKey = "areaBeanCacheKey";
        String areaJson = PreferencesUtils.getString(getActivity(), areaBeanCacheKey, null);
        try {
            AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e){

        }
        String tokenCacheKey = "tokenCacheKey";
        String token = PreferencesUtils.getString(context, tokenCacheKey, null);
        Map<String, String> params = new HashMap<>();
        params.put("index", String.valueOf(index));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("keywords",keywords);
        params.put("business", String.valueOf(""));    //标签类型
        // Sends the enum constant's name, "ALL", as the "added" filter.
        params.put("added", AddedType.ALL.name());
        params.put("devicetype", "phone");

        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        //sort排序
        params.put("orderby", "hot");
        //type
        params.put("type","");

        //http地址
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":"
                + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;

        NoHttpCallBack.getInstance().requestStringPost(context, 0, null, params, url + "/rest/client/app/list", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                LogUtil.d("应用-->" + response);
                if (!keywords.equals(searchEdit.getText().toString().trim())) {
                    return; // the answer for what was typed before
                }
                // A reply whose JSON lacks "list" throws and is only printed, so the previous
                // results stay on screen. The adapter is created and attached on the first good
                // reply; later replies reuse it and only notify it of the change.
                try {
                    JSONObject jobj = new JSONObject(response);
                    JSONArray jarray = jobj.getJSONArray("list");
                    List<AppBean> tmp = MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<AppBean>>() {
                    }.getType());

                    mAppBeanList.clear();
                    mAppBeanList.addAll(tmp);
                    if (mAppAdapter == null) {
                        mAppAdapter = new AppAdapter(context, mAppBeanList);
                        searchResult.setAdapter(mAppAdapter);
                    } else {
                        mAppAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int what, com.caldanor.component.nohttp.rest.Response<String> response) {
                Log.d("", "");
            }
        }, false, false);
    }

    //监听广播服务
    private MyBroadcastReceiver mReceiver;
    /**
     * Static nested class, so it holds no reference to the fragment; it only raises the static
     * refresh flag that the next onResume reads.
     */
    public static class MyBroadcastReceiver  extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("updateTheme")){
                UrlConfig2017.refreshNewTabFragment=true;
            }
        }
    }

    /**
     * Called from every onResume, so being offline shows the network toast on each return to this
     * tab.
     */
    private void loadNoticeDate() {
        if(!CommonUtil.isNetworkAvailable(getContext())){
            CommonUtil.showToastShort("请检查您的网络");
            return;
        }
        //获取数据
        Map<String, String> map = MyTools.getBaseNetData();
        // Requests the first 200 announcements with no keyword filter; only the first entry is
        // used.
        map.put("index", "1");
        map.put("pageSize", "200");
        map.put("keywords", "");

        String url = "http://" + PreferencesUtils.getString(getContext(), "ip") + ":"
                + PreferencesUtils.getString(getContext(), "port") + UrlConfig2017.workplace;
        OkGo.<String>post(url + "/rest/client/announcement/list").params(map).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    Gson gson  = new Gson();
                    Resgg res = gson.fromJson(response.body(),Resgg.class);
                    List<GgBean> tmp = res.getList();
                    if(tmp!=null) {
                        // The first entry's TIME is parsed as a long and taken as the newest time.
                        // If the stored mark is 1000 and this is 1200, the badge shows; opening
                        // messages stores 1200, and the next equal reply hides it. An earlier time
                        // leaves the badge unchanged. An empty list or a non-numeric TIME throws
                        // and is caught, so the badge stays as it was.
                        latestTime = Long.valueOf(tmp.get(0).getTIME()).longValue();
                        long lastTime = PreferencesUtils.getLong(NewTabFragment.this.getContext(), "noticeLatestTime", 0);
                        if (latestTime > lastTime) {
                            newsNum.setVisibility(View.VISIBLE);
                        }else if (latestTime == lastTime){
                            newsNum.setVisibility(View.GONE);
                        }
                    }else{
                        // A reply with no list at all hides the badge.
                        newsNum.setVisibility(View.GONE);
                    }
                }catch(Exception e){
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
    }

    public  interface RefreshCallBask{
        void refresh();
    }

}
