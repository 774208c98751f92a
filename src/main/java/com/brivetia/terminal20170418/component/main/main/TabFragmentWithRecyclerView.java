/*
 * Builds a home tab that shows a vertical list of child fragments, with one or more entries for
 * each configured THpCardModule. The module list comes in through the constructor or, after the
 * system recreates the fragment, from its saved arguments. addFragment maps each module to
 * FragmentData by module type, sub-type and area, and MultiTypeAdapter binds these entries through
 * the child fragment manager. A pull from the top, or a pending Const.refreshHome flag seen in
 * onResume, rebuilds the list. A title bar chosen by area sits above the list; its background
 * fades in as the list scrolls, and its buttons open search or messages, or fetch scan settings
 * over HTTP before starting the QR scanner.
 */
package com.brivetia.terminal20170418.component.main.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.alibaba.fastjson.JSON;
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
import com.brivetia.terminal20170418.component.main.main.fragment.FocusCardFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.GridFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.HNCountFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.HNGridFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.HNNewsFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.ListFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.ScrollFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.TitleFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.jiaKeDaiBanFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.notice.NoticeFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.toDoListFragment;
import com.brivetia.terminal20170418.component.main.msg.MsgActivity;
import com.brivetia.terminal20170418.component.search.SearchActivity;
import com.shizhefei.view.multitype.ItemBinderFactory;
import com.shizhefei.view.multitype.MultiTypeAdapter;
import com.shizhefei.view.multitype.MultiTypeView;
import com.shizhefei.view.multitype.provider.FragmentData;

import droid.app.hp.work.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabFragmentWithRecyclerView extends Fragment implements View.OnClickListener {

    /**
     * Cache for newInstance, so repeated calls on the same object return one child instance.
     */
    private TabFragmentWithRecyclerView fragment;
    private View title_view;
    private List<THpCardModule> moduleList;
    private String moudleId;
    private WebView webView;
    private FragmentManager manager;
    private FragmentTransaction ft;
    private MultiTypeAdapter<Object> multiTypeAdapter;
    private MultiTypeView multiTypeView;
    private View view;
    private RelativeLayout tab_main_layout;
    private LinearLayout lineLayout_main_tab;
    private ObservableScrollView homepage_myscrooll;
    private int mDistance = 0;//记录Y轴滑动距离，滑动一定距离改变Title
    /**
     * Divisor for the scroll-to-alpha mapping; because it equals 255, the alpha works out to the
     * scrolled pixel count, so 100 px gives alpha 100.
     */
    private int maxDistance = 255;
    /**
     * Replaced with a fresh list on each addFragment call; the adapter receives this same list.
     */
    private List<Object> data;
    /**
     * Static, so it holds the refresh layout of the last inflated view and is shared by every
     * instance of this class.
     */
    public static SwipyRefreshLayout srf;
    /**
     * Set back to true by refreshDown, so the title is hidden at most once per pull.
     */
    private boolean refreshOnece = true;//每次刷新时仅操作一次


    public TabFragmentWithRecyclerView() {
    }

    /**
     * Besides keeping the list in the field, this stores an ArrayList copy in the arguments, which
     * lets onCreate restore it when the no-argument constructor is used.
     */
    public TabFragmentWithRecyclerView(List<THpCardModule> list) {
        this.moduleList = list;
        this.moudleId = moudleId;
        BaseApplication.setModuleList(list);
        Bundle args = new Bundle();
        args.putSerializable("moduleList", new ArrayList<>(list));
        setArguments(args);
    }


    /**
     * The first call builds an instance from the list; later calls return that same instance and
     * ignore their list argument.
     */
    public TabFragmentWithRecyclerView newInstance(List<THpCardModule> list) {
        if (fragment == null) {
            fragment = new TabFragmentWithRecyclerView(list);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the system's no-argument path reaches here with a null field; the list is then read
        // back from the "moduleList" argument and handed to BaseApplication again.
        if (moduleList == null) { // recreated by the system
            moduleList = (List<THpCardModule>) getArguments().getSerializable("moduleList");
            BaseApplication.setModuleList(moduleList);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated root is kept across view recreations, so the lookups below may run on a
        // view that already holds an older title bar.
        if (view == null) {
            view = inflater.inflate(R.layout.tab_main_fragment_test, null);
        }
        tab_main_layout = (RelativeLayout) view.findViewById(R.id.tab_main_layout);
        lineLayout_main_tab = (LinearLayout) view.findViewById(R.id.lineLayout_main_tab);
        // Without this removal, each new onCreateView would stack one more title bar inside
        // tab_main_layout.
        tab_main_layout.removeView(title_view); // the kept view still holds the last title
        // The area name decides which title layout, and which set of click targets, is inflated;
        // only the "湖南" layout has the allQuota button.
        String SystemCode = AreaEnum.getName(4);
        if ("湖南".equals(SystemCode)) {
            title_view = inflater.inflate(R.layout.tj_tab_title_home, null);
            title_view.findViewById(R.id.iv_erweima_tj).setOnClickListener(this);
            title_view.findViewById(R.id.cxh_home_search_tj).setOnClickListener(this);
            title_view.findViewById(R.id.allQuota).setOnClickListener(this);
        } else {
            title_view = inflater.inflate(R.layout.tab_title_home, null);
            title_view.findViewById(R.id.iv_erweima).setOnClickListener(this);
            title_view.findViewById(R.id.cxh_home_search).setOnClickListener(this);
        }


        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        title_view.setLayoutParams(param);
        tab_main_layout.addView(title_view);

        //地区定位
        TextView location = (TextView) view.findViewById(R.id.location);
        // Const.localCity still holding its own name as a placeholder means no city was located,
        // so "湖南" is shown instead.
        String localCity = !Const.localCity.equalsIgnoreCase("localCity") ? Const.localCity : "湖南";
        location.setText(localCity);

        // Starts the title fully transparent, matching mDistance at 0.
        setSystemBarAlpha(0);
        srf = (SwipyRefreshLayout) view.findViewById(R.id.srf_message);
        srf.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top rebuilds the module entries; the spinner is stopped at
                // once because addFragment runs synchronously.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    multiTypeAdapter.notifyDataChanged(addFragment(moduleList, 0), true);
                    srf.setRefreshing(false);
                }
            }
        });
        srf.setSwipYDiff(new SwipyRefreshLayout.swipYDiff() {
            @Override
            public void getyDiff(float yDiff) {

                // getyDiff fires repeatedly during one drag; the flag limits the hide to the first
                // call of that drag.
                if (refreshOnece) {
                    title_view.setVisibility(View.GONE);

                    refreshOnece = false;
                }

            }

            @Override
            public void refreshDown() {
                // Posted to the UI thread because it changes view visibility; it re-arms the flag
                // for the next pull.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshOnece = true;
                        title_view.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        multiTypeView = (MultiTypeView) view.findViewById(R.id.multiTypeView);

        ItemBinderFactory itemBinderFactory = new ItemBinderFactory(getChildFragmentManager());
        // Index 0 is folded into every tag built in addFragment, so rebuilding produces the same
        // tags as before.
        multiTypeAdapter = new MultiTypeAdapter<>(addFragment(moduleList, 0), itemBinderFactory);

        multiTypeView.setAdapter(multiTypeAdapter);

        multiTypeView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset accumulates both directions of dy, so scrolling back up lowers the
                // alpha again.
                mDistance += dy;
                float scale = mDistance * 1.0f / maxDistance;
                // Example: mDistance 60 gives scale 60/255 ≈ 0.235 and alpha 60; from 125 onward
                // setSystemBarAlpha switches to a solid color.
                int alpha = (int) (scale * 255);
                setSystemBarAlpha(alpha);
            }
        });

        return view;

    }

    /**
     * 根据滑动渐变标题栏背景alpha值
     */
    private void setSystemBarAlpha(int alpha) {
        // At or above 125 the partial fade is replaced by a solid area color; below it, the fixed
        // orange tone gets the computed alpha.
        if (alpha >= 125) {
            String SystemCode = AreaEnum.getName(4);
            if ("湖南".equals(SystemCode)) {
                title_view.setBackgroundColor(Color.parseColor("#FF7502"));
            } else {
                title_view.setBackgroundColor(getResources().getColor(R.color.platform_color_primary));
            }
        } else {
            title_view.setBackgroundColor(Color.argb(alpha, 255, 174, 57));
        }
    }

    //多种情况添加多个Fragment
    private List<Object> addFragment(List<THpCardModule> moduleList, int index) {
        // Each module can add zero, one or two entries: an optional TitleFragment when
        // getIsShowTitle is "1", then at most one body fragment chosen below.
        data = new ArrayList<>();
        data.clear();
        for (int i = 0; i < moduleList.size(); i++) {
            if ("1".equals(moduleList.get(i).getIsShowTitle())) {
                // Tags join the prefix, position and index as text; module 1 with index 0 gives
                // "ShowTitle10", module 12 gives "ShowTitle120".
                data.add(new FragmentData(TitleFragment.class, "ShowTitle" + i + index).putString("title", moduleList.get(i).getModuleCn()));
            }
            // getModuleType is dereferenced directly, so a module with a null type fails here; the
            // hunan_type checks further down only run when no module type matched.
            if (moduleList.get(i).getModuleType().equals("carousel")) {
                data.add(new FragmentData(ScrollFragment.class, "ScrollFragment" + i + index).putString("url", moduleList.get(i).getServiceUrl()));
            } else if (moduleList.get(i).getModuleType().equals("card")) {
                data.add(new FragmentData(CardFragment.class, "card" + i + index).putSerializable("tHpCardModule", moduleList.get(i)));
            } else if (moduleList.get(i).getModuleType().equals("grid")) {
                // A grid whose grid_type is neither "1" nor "2" adds no body entry, leaving only
                // its optional title.
                if ("1".equals(moduleList.get(i).getGrid_type())) {
                    if ("湖南".equals(AreaEnum.getName(3))) {
                        data.add(new FragmentData(HNGridFragment.class, "grid1" + i + index).putSerializable("tHpCardModule", moduleList.get(i)));
                    } else {
                        data.add(new FragmentData(GridFragment.class, "grid2" + i + index).putSerializable("tHpCardModule", moduleList.get(i)));
                    }
                } else if ("2".equals(moduleList.get(i).getGrid_type())) {
                    if ("湖南".equals(AreaEnum.getName(3))) {
                        data.add(new FragmentData(FocusCardFragment.class, "grid3" + i + index).putSerializable("tHpCardModule", moduleList.get(i)));
                    } else {
                        data.add(new FragmentData(generalFocusCardFragment.class, "grid4" + i + index).putSerializable("tHpCardModule", moduleList.get(i)));
                    }
                }
            } else if (moduleList.get(i).getModuleType().equals("list")) {
                // list_type "2" chooses a probability card; any other value, including null, falls
                // back to ListFragment with getList_1_type as its "type" argument.
                if ("2".equals(moduleList.get(i).getList_type())) {
                    if ("湖南".equals(AreaEnum.getName(3))) {
                        // The "湖南" variant receives no arguments, while the other variant receives
                        // the service URL.
                        data.add(new FragmentData(ProbabilityCardFragment.class, "list1" + i + index));
                    } else {
                        data.add(new FragmentData(generalProbabilityCardFragment.class, "list2" + i + index).putString("url", moduleList.get(i).getServiceUrl()));
                    }
                } else {
                    data.add(new FragmentData(ListFragment.class, "list3" + i + index).putSerializable("tHpCardModule", moduleList.get(i)).putString("type", moduleList.get(i).getList_1_type()));
                }
            } else if (moduleList.get(i).getModuleType().equals("scroll")) {
                //公告
                data.add(new FragmentData(NoticeFragment.class, "NoticeFragment" + i + index).putSerializable("hpCardModule", moduleList.get(i)));
            } else if (moduleList.get(i).getModuleType().equals("web")) {
                data.add(new FragmentData(WebCardFragment.class, "web0" + i).putString("url", moduleList.get(i).getServiceUrl()));
            } else if (moduleList.get(i).getModuleType().equals("workorder")) {
                if ("湖南".equals(AreaEnum.getName(3))) {
                    //待办工单
                    data.add(new FragmentData(WorkorderHandleFragment.class, "WorkorderHandleFragment" + i + index));
                } else {
                    // Outside "湖南" a workorder module adds no entry and is only logged as JSON.
                    LogUtils.e(JSON.toJSONString(this.moduleList.get(i)));
                }
            } else if (moduleList.get(i).getModuleType().equals("todolist")) {
                if ("湖南".equals(AreaEnum.getName(3))) {
                    data.add(new FragmentData(toDoListFragment.class, "toDoListFragment" + i + index));
                }
            } else if ("network_info_stats".equals(moduleList.get(i).getHunan_type())) {
                //网络信息统计
                data.add(new FragmentData(HNNewsFragment.class, "network_info_stats" + i + index).putString("url", moduleList.get(i).getServiceUrl()));
            } else if (HunanTypeEnum.getNameList().contains(moduleList.get(i).getHunan_type())) {
                //数量统计
                data.add(new FragmentData(HNCountFragment.class, "huNan_type" + i + index).putString("url", moduleList.get(i).getServiceUrl()).putString("type", String.valueOf(HunanTypeEnum.getIndex(moduleList.get(i).getHunan_type()))));
            } else if ("family_customer_task".equals(moduleList.get(i).getHunan_type())) {
                //家客待办
                data.add(new FragmentData(jiaKeDaiBanFragment.class, "family_customer_task" + i + index).putString("url", moduleList.get(i).getServiceUrl()));
            }
        }
        // The returned list is also left in the data field.
        return data;
    }

    @Override
    public void onResume() {
        super.onResume();
        //更新主页面
        if (Const.refreshHome) {
            //滚动到顶部
            multiTypeView.scrollToPosition(0);
            // Reset together with the scroll to the top, so the next scroll event fades the title
            // from transparent again.
            mDistance = 0;
            multiTypeAdapter.notifyDataChanged(addFragment(moduleList, 0), true);
            Const.refreshHome = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Both title layouts share these cases: each pair maps the default and the "湖南" id of the
        // same button to one action.
        switch (v.getId()) {
            case R.id.iv_erweima:
            case R.id.iv_erweima_tj:
                //进入二维码扫描界面
                loadUniQrcodeConfigData();
                break;
            case R.id.cxh_home_search:
            case R.id.cxh_home_search_tj:
                //进入搜索界面
                SearchActivity.start(getActivity());
                break;
            case R.id.allQuota:
                MsgActivity.start(getActivity());
                break;
        }
    }

    //获取统一二维码的配置数据
    private void loadUniQrcodeConfigData() {
        // The cached area JSON may be missing or malformed; Gson returns null for a null string,
        // so mAreaBean.NAME throws, the generic catch absorbs it, and area stays null.
        String areaJson = PreferencesUtils.getString(getContext(), "areaBeanCacheKey", null);
        String area = null;
        try {
            AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        String token = PreferencesUtils.getString(getContext(), "tokenCacheKey", null);
        String ip = PreferencesUtils.getString(getContext(), "ip");
        String port = PreferencesUtils.getString(getContext(), "port");
        // The host and port come from preferences at each click, so a change to them takes effect
        // without restarting.
        String url = "http://" + ip + ":" + port + UrlConfig2017.workplace;
        Request<String> req = NoHttp.createStringRequest(url + "/rest/client/Scan/query", RequestMethod.POST);
        // The area and token parameters are sent only when present and non-empty.
        if (!TextUtils.isEmpty(area)) {
            req.add("area", area);
        }
        if (!TextUtils.isEmpty(token)) {
            req.add("token", token);
        }
        // The spinner is dismissed in onFinish, which also ends the request when it fails.
        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("正在加载二维码扫描配置...");
        pd.show();
        // A new queue with six concurrent slots is created on each click, and this request is
        // added to it with what=0.
        RequestQueue mRequestQueue = NoHttp.newRequestQueue(6); // 设置并发数。
        mRequestQueue.add(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtils.d("扫描 = " + response.get());
                try {
                    // The body must be a JSON object with a "list" array; without it a
                    // JSONException is caught and the scanner is not started.
                    JSONObject jobj = new JSONObject(response.get());
                    JSONArray jarray = jobj.getJSONArray("list");
                    // The array is converted back to text and parsed by Gson into
                    // UniSearchConfigBean entries, and that list is passed to the scanner under
                    // the key "mUniSearchConfigBeanList".
                    List<UniSearchConfigBean> mUniSearchConfigBeanList = MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<UniSearchConfigBean>>() {
                    }.getType());
                    Intent intent = new Intent(getContext(), CaptureActivity.class);
                    // Cast to Serializable because putExtra needs it to select the Serializable
                    // overload for the list.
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
                pd.dismiss();
            }
        });
    }
}
