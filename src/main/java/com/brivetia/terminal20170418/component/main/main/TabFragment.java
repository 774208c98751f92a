/*
 * Builds the home tab: a scrolling column of child fragments, one per configured card module,
 * under a title bar with scan and search buttons. The module list is shared through
 * BaseApplication. addFragment clears the child fragments and adds one fragment per module, chosen
 * by its type fields; it runs at view creation, on a pull-down refresh, and on resume when a
 * static refresh flag in Const is set. A receiver registered in onCreate and removed in onDestroy
 * only sets that flag for an "updateTheme" action, so the rebuild waits for the next onResume. The
 * scan button posts a config query and opens the capture screen with the result.
 */
package com.brivetia.terminal20170418.component.main.main;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.RequestQueue;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayout;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.caldanor.qrcode.CaptureActivity;
import com.caldanor.zsyw.apps.ProbabilityCardFragment;
import com.caldanor.zsyw.apps.WorkorderHandleFragment;
import com.caldanor.zsyw.newCards.GeneralListFragment;
import com.caldanor.zsyw.newCards.generalFocusCardFragment;
import com.caldanor.zsyw.newCards.generalProbabilityCardFragment;
import com.brivetia.hn_heyunwei.util.AreaEnum;
import com.brivetia.hn_heyunwei.util.HunanTypeEnum;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.brivetia.terminal20170418.common.myViews.ObservableScrollView;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.main.home.webcard.WebCardFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.CardFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.DoubleGridFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.FocusCardFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.GridFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.HNCountFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.HNNewsFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.ScrollFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.TitleFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.ToYiDoListFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.jiaKeDaiBanFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.notice.NoticeFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.toDoListFragment;
import com.brivetia.terminal20170418.component.search.SearchActivity;

import droid.app.hp.work.R;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabFragment extends Fragment implements View.OnClickListener {

    private WebView webView;
    /**
     * Public and static, so the refresh control of the most recently created view is reachable
     * from other classes; addFragment ends its spinner.
     */
    public static SwipyRefreshLayout srf;
    private ObservableScrollView homepage_myscrooll;
    /**
     * Kept across onCreateView calls, so the same inflated layout is returned when the view is
     * created again.
     */
    private View view;
    private ImageView allQuota;
    private FragmentTransaction ft;
    private FragmentManager manager;
    private LinearLayout lineLayout_main_tab;
    private TabFragment fragment;
    private View title_view;
    /**
     * Lets a drag hide the title bar just once per gesture; refreshDown sets it back to true.
     */
    private boolean refreshOnece = true;
    private RelativeLayout tab_main_layout;
    private List<THpCardModule> moduleList;
    private String moudleId;
    private Context context;
    private MyBroadcastReceiver mReceiver;
    /**
     * Set by SetCallBack in a static field, so every instance shares it.
     */
    private static RefreshCallBask refreshCallBack;
    public interface RefreshCallBask{
        public void refresh();
    }
    /**
     * Takes the module list cached in BaseApplication, which the list constructor writes.
     */
    public TabFragment() {
        this.moduleList = BaseApplication.getModuleList();
    }

    /**
     * Publishes the list to BaseApplication, so the no-argument constructor, the pull-down handler
     * and onResume all read this same list.
     */
    public TabFragment(List<THpCardModule> moduleList) {
        this.moduleList = moduleList;
        this.moudleId = moudleId;
        BaseApplication.setModuleList(moduleList);
    }

    /**
     * Caches the created fragment in this object's field, so repeated calls on the same object
     * return the first fragment and ignore later lists.
     */
    public TabFragment newInstance(List<THpCardModule> moduleList) {
        if (fragment == null) {
            fragment = new TabFragment(moduleList);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered on the hosting activity; onDestroy must unregister it from
        // that same activity.
        context=getContext();
        mReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateTheme");

        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tab_main_fragment, null);
        }

        lineLayout_main_tab = (LinearLayout) view.findViewById(R.id.lineLayout_main_tab);
        homepage_myscrooll = (ObservableScrollView) view.findViewById(R.id.homepage_myscrooll);
        allQuota = (ImageView) view.findViewById(R.id.allQuota);
        tab_main_layout = (RelativeLayout) view.findViewById(R.id.tab_main_layout);
        // The layout is reused across calls, so the old title bar is removed before a new one is
        // inflated, leaving only one in the layout.
        if (title_view != null) {
            tab_main_layout.removeView(title_view);
        }

        // The area check picks one of two title layouts with different button ids; onClick handles
        // both id sets, so a new layout needs its ids added there.
        if("湖南".equals(AreaEnum.getName(4))){//湖南
            title_view = inflater.inflate(R.layout.tj_tab_title_home, null);
            title_view.findViewById(R.id.iv_erweima_tj).setOnClickListener(this);
            title_view.findViewById(R.id.cxh_home_search_tj).setOnClickListener(this);
        }else{
            title_view = inflater.inflate(R.layout.tab_title_home, null);
            title_view.findViewById(R.id.iv_erweima).setOnClickListener(this);
            title_view.findViewById(R.id.cxh_home_search).setOnClickListener(this);
            TextView cityView = (TextView) title_view.findViewById(R.id.location);
            // Shows Const.localCity unless it still holds the placeholder text "localCity" in any
            // case; in that case the fixed city name is shown.
            cityView.setText(!Const.localCity.equalsIgnoreCase("localCity") ? Const.localCity : "湖南");
        }

        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        title_view.setLayoutParams(params);
        // Added after the layout's other children, so it is drawn over the scroll content.
        tab_main_layout.addView(title_view);

        srf = (SwipyRefreshLayout) view.findViewById(R.id.srf_message);
        srf.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direct) {
                // Only a pull from the top rebuilds. When the shared list is null or empty the
                // spinner is stopped here, because addFragment, which normally stops it, is not
                // called.
                if(direct== SwipyRefreshLayoutDirection.TOP) {
                    List<THpCardModule> moduleList = BaseApplication.getModuleList();
                    if(moduleList!=null) {
                        if (moduleList.size() > 0) {
                            addFragment(moduleList);
                        }else{
                            srf.setRefreshing(false);
                        }
                    }else{
                        srf.setRefreshing(false);
                    }
                }
            }
        });

        // The custom drag callback reports drag movement and the end of a pull; here it only
        // drives the title's visibility.
        srf.setSwipYDiff(new SwipyRefreshLayout.swipYDiff() {
            @Override
            public void getyDiff(final float yDiff) {
                // Posted to the UI thread because a view is changed; the title hides on the first
                // movement of a drag and stays hidden until refreshDown shows it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(refreshOnece){
                            title_view.setVisibility(View.GONE);
                            refreshOnece = false;
                        }
                    }
                });
            }

            @Override
            public void refreshDown() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshOnece = true;
                        title_view.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        // Initial build; with no modules the column stays empty until a refresh or a flagged
        // resume finds a list.
        if (moduleList != null && moduleList.size()>0) {
            addFragment(moduleList);
        }

        homepage_myscrooll.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The title turns opaque once the scroll offset reaches the carousel height less
                // the toolbar height. For example, with 200px and 56px the threshold is 144px, so
                // t=150 colours the title and t=100 keeps it translucent.
                float toolbarHeight = getResources().getDimension(R.dimen.toolbar_height_size);
                float autophotoHeight = getResources().getDimension(R.dimen.platform_lunbo_height);
                float subValue = autophotoHeight - toolbarHeight;
                if (t >= subValue) {
                    if("湖南".equals(AreaEnum.getName(4))){//湖南
                        title_view.setBackgroundColor(Color.parseColor("#FF7502"));
                    }else{//非湖南
                        // Outside the 湖南 branch the colour comes from the "appTheme" preference:
                        // three recognised values map to fixed hex colours, and an empty value,
                        // "DEFAULT" or any other value uses the platform primary colour.
                        String themeType = PreferencesUtils.getString(getActivity(),"appTheme","");
                        if(TextUtils.isEmpty(themeType)){
                            title_view.setBackgroundColor(getResources().getColor(R.color.platform_color_primary));
                        }else if(themeType.equals("YIDONG")){
                            title_view.setBackgroundColor(Color.parseColor("#1296db"));
                        }else if(themeType.equals("LIANTONG")){
                            title_view.setBackgroundColor(Color.parseColor("#D71618"));
                        }else if(themeType.equals("TIANJIN")){
                            title_view.setBackgroundColor(Color.parseColor("#FF7502"));
                        }else if(themeType.equals("DEFAULT")){
                            title_view.setBackgroundColor(getResources().getColor(R.color.platform_color_primary));
                        }else{
                            title_view.setBackgroundColor(getResources().getColor(R.color.platform_color_primary));
                        }

                    }
                } else {
                    // ARGB black with alpha 0x2F (about 18%), so the carousel shows through the
                    // title.
                    title_view.setBackgroundColor(0x2F000000);// 半透明

                }
            }
        });
        return view;
    }

    private void addFragment(List<THpCardModule> moduleLists) {
        // The first transaction removes every existing child fragment, so a rebuild never stacks a
        // second copy of a card.
        manager = getChildFragmentManager();
        ft = manager.beginTransaction();
        for (Fragment old : manager.getFragments()) {
            ft.remove(old);
        }
        ft.commit();

        // Each module gets its own transaction, and the optional title fragment joins it. Commit
        // happens only inside the type branches, so a module that matches no branch adds nothing,
        // not even its title: an unknown type, a grid_type other than "1" or "2", an unknown
        // hunan_type, or a 湖南-only type when the area check fails.
        for (int i = 0; i < moduleLists.size(); i++) {
            Log.d("devuser--", moduleLists.get(i).getModuleCn());
            manager = getChildFragmentManager();
            ft = manager.beginTransaction();
            lineLayout_main_tab.removeAllViewsInLayout();
            // The title is shown only when getIsShowTitle is exactly "1"; null or any other value
            // skips it.
            if ("1".equals(moduleLists.get(i).getIsShowTitle())) {
                //标题
                TitleFragment fg = new TitleFragment(moduleLists.get(i).getModuleCn());
                ft.add(R.id.lineLayout_main_tab, fg);
            }
            //模块的配置
            //1.图片走马灯
            if (moduleLists.get(i).getModuleType().equals("carousel")) {
                // The carousel gets only the service URL, while most other kinds receive the whole
                // module.
                ScrollFragment fg = new ScrollFragment(moduleLists.get(i).getServiceUrl());
                ft.add(R.id.lineLayout_main_tab, fg);
                ft.commit();
            } else if (moduleLists.get(i).getModuleType().equals("card")) {
                //2.主表单数据
                CardFragment fg = new CardFragment(moduleLists.get(i));
                ft.add(R.id.lineLayout_main_tab, fg);
                ft.commit();
            } else if (moduleLists.get(i).getModuleType().equals("grid")) {
                //1:网格
                if ("1".equals(moduleLists.get(i).getGrid_type())) {
                    // getName(3) decides between the 湖南-specific and the general variant of the
                    // same card kind in the branches below.
                    if("湖南".equals(AreaEnum.getName(3))){//湖南
                        DoubleGridFragment fg=new DoubleGridFragment(moduleLists.get(i));
                        ft.add(R.id.lineLayout_main_tab,fg);
                        ft.commit();
                    }else{
                        GridFragment fg=new GridFragment(moduleLists.get(i));
                        ft.add(R.id.lineLayout_main_tab,fg);
                        ft.commit();
                    }

                    //2:网格聚焦
                } else if ("2".equals(moduleLists.get(i).getGrid_type())) {
                    if("湖南".equals(AreaEnum.getName(3))){//湖南
                        FocusCardFragment fg = new FocusCardFragment(moduleLists.get(i));
                        ft.add(R.id.lineLayout_main_tab, fg);
                        ft.commit();
                    }else{
                        generalFocusCardFragment fg = new generalFocusCardFragment(moduleLists.get(i));
                        ft.add(R.id.lineLayout_main_tab, fg);
                        ft.commit();
                    }
                }
            } else if (moduleLists.get(i).getModuleType().equals("list")) {
                // List type "2" gets the probability card; every other list type, null included,
                // goes to GeneralListFragment along with the module's own list sub-type.
                if ("2".equals(moduleLists.get(i).getList_type())) {
                    if("湖南".equals(AreaEnum.getName(3))){//湖南
                        ProbabilityCardFragment fg = new ProbabilityCardFragment();
                        ft.add(R.id.lineLayout_main_tab, fg);
                        ft.commit();
                    }else{
                        generalProbabilityCardFragment fg = new generalProbabilityCardFragment(moduleLists.get(i).getServiceUrl());
                        ft.add(R.id.lineLayout_main_tab, fg);
                        ft.commit();
                    }

                } else {
                    GeneralListFragment fg = new GeneralListFragment(moduleLists.get(i), moduleLists.get(i).getList_1_type(), moduleLists.get(i).getServiceUrl());
                    ft.add(R.id.lineLayout_main_tab, fg);
                    ft.commit();
                }

            } else if (moduleLists.get(i).getModuleType().equals("scroll")) {
                NoticeFragment fg = new NoticeFragment(moduleLists.get(i));
                ft.add(R.id.lineLayout_main_tab, fg);
                ft.commit();
            }else if(moduleLists.get(i).getModuleType().equals("web"))//6、web收藏卡片类型：url
            {
                WebCardFragment fg=WebCardFragment.newInstance(moduleLists.get(i).getServiceUrl());
                ft.add(R.id.lineLayout_main_tab, fg);
                ft.commit();
            }
            else if(moduleLists.get(i).getModuleType().equals("workorder")){//7待办

                if("湖南".equals(AreaEnum.getName(3))){//湖南
                    WorkorderHandleFragment fg=new WorkorderHandleFragment();
                    ft.add(R.id.lineLayout_main_tab, fg);
                    ft.commit();
                }

            }else if(moduleLists.get(i).getModuleType().equals("todolist")){//8列表
                if("湖南".equals(AreaEnum.getName(3))){//湖南
                    toDoListFragment fg=new toDoListFragment();
                    ft.add(R.id.lineLayout_main_tab, fg);
                    ft.commit();
                }
            }

            else if(moduleLists.get(i).getModuleType().equals("tydb")){//9待办
                if("湖南".equals(AreaEnum.getName(3))){//湖南
                    ToYiDoListFragment fg=new ToYiDoListFragment();
                    ft.add(R.id.lineLayout_main_tab, fg);
                    ft.commit();
                }
            }
            else if(moduleLists.get(i).getModuleType().equals("hunan")){//10 湖南的type
                // network_info_stats is checked before the enum lookup, so it always gets
                // HNNewsFragment. Other names listed in HunanTypeEnum get HNCountFragment with
                // their enum index as a string; a name at index 2, for example, passes "2".
                if(moduleLists.get(i).getHunan_type().equals("network_info_stats")){//网络信息
                    HNNewsFragment fg=new HNNewsFragment(moduleLists.get(i).getServiceUrl());
                    ft.add(R.id.lineLayout_main_tab, fg);
                    ft.commit();
                }else if(HunanTypeEnum.getNameList().contains(moduleLists.get(i).getHunan_type())){
                    HNCountFragment fg=new HNCountFragment(String.valueOf(HunanTypeEnum.getIndex(moduleLists.get(i).getHunan_type())),moduleLists.get(i).getServiceUrl());
                    ft.add(R.id.lineLayout_main_tab, fg);
                    ft.commit();
                }else if(moduleLists.get(i).getHunan_type().equals("family_customer_task")) {//家客待办
                    jiaKeDaiBanFragment fg=new jiaKeDaiBanFragment(moduleLists.get(i).getServiceUrl());
                    ft.add(R.id.lineLayout_main_tab, fg);
                    ft.commit();
                }
            }
        }

        // Commits are only scheduled, so the spinner stops once every transaction is queued, not
        // when the cards have loaded.
        srf.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each flag triggers its own rebuild and is then cleared, so a set flag causes one
        // rebuild; refreshTabFragment is raised by the theme receiver below.
        if (Const.refreshHome) {
            List<THpCardModule> moduleLists=BaseApplication.getModuleList();
            if (moduleLists != null && moduleLists.size()>0) {
                addFragment(moduleLists);
            }
            Const.refreshHome=false;
        }
        if(Const.refreshTabFragment) {
            List<THpCardModule> moduleLists=BaseApplication.getModuleList();
            if (moduleLists != null && moduleLists.size()>0) {
                addFragment(moduleLists);
            }
            Const.refreshTabFragment=false;
        }
    }

    /**
     * Inner receiver that only raises the static flag, leaving the rebuild to onResume.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("updateTheme")){
                Const.refreshTabFragment=true;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate on the same activity; without it the receiver
        // would stay registered past this fragment's life.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Ids from both title layouts share a case, so the bar works for either area.
        switch (v.getId()){
            case R.id.iv_erweima:
            case R.id.iv_erweima_tj:
                loadUniQrcodeConfigData();
                break;
            case R.id.cxh_home_search:
            case R.id.cxh_home_search_tj:
                SearchActivity.start(getActivity());
                break;
        }
    }

    private void loadUniQrcodeConfigData() {
        // area stays null when no area JSON is cached or it fails to parse. A null JSON string
        // yields a null bean, and the field access on it is swallowed by the general catch. The
        // request then omits the area.
        String area =null;
        String areaJson = PreferencesUtils.getString(getContext(), "areaBeanCacheKey", null);
        AreaBean mAreaBean;
        try {
            mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }

        String token = PreferencesUtils.getString(getContext(), "tokenCacheKey", null);
        // The server address is rebuilt on each tap from the stored ip and port plus the workplace
        // path.
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":"
                + PreferencesUtils.getString(context, "port")
                + UrlConfig2017.workplace;
        Request<String> mRequest2 = NoHttp.createStringRequest(url + "/rest/client/Scan/query", RequestMethod.POST);

        // Parameters are added only when non-empty, so the server receives no key at all rather
        // than an empty value.
        if (!TextUtils.isEmpty(area)) {
            mRequest2.add("area", area);
        }
        if (!TextUtils.isEmpty(token)) {
            mRequest2.add("token", token);
        }


        // Shown before the request is queued and dismissed in onFinish.
        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("正在加载二维码扫描配置...");
        pd.show();
        // A new queue is created on every tap, and the request is added with what=0.
        RequestQueue mRequestQueue = NoHttp.newRequestQueue(6);

        mRequestQueue.add(0, mRequest2, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtils.d("扫描 = " + response.get());
                List<UniSearchConfigBean> mUniSearchConfigBeanList = null;
                try {
                    // The response must be a JSON object holding a "list" array; the array is
                    // re-serialised and mapped by Gson to config beans, which are passed to the
                    // capture screen.
                    JSONObject jo = new JSONObject(response.get());
                    JSONArray jarray = jo.getJSONArray("list");
                    mUniSearchConfigBeanList = MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<UniSearchConfigBean>>() {
                    }.getType());
                    Intent intent = new Intent(getContext(), CaptureActivity.class);
                    intent.putExtra("mUniSearchConfigBeanList", (Serializable) mUniSearchConfigBeanList);
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onFinish(int what) {
                // Runs once the request ends, on both success and failure, so the dialog always
                // closes.
                pd.dismiss();
            }
        });
    }

    /**
     * Replaces the one static callback shared by all TabFragment instances.
     */
    public static void SetCallBack(RefreshCallBask callBack){
        refreshCallBack=callBack;
    }
}
