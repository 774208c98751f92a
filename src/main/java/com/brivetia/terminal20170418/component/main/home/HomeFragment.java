/*
 * Builds the home screen: a Cordova web panel, three card fragments, a banner carousel, a notice
 * area, and a grid of the user's apps split into a main frame and an overflow frame. onCreateView
 * wires the views and starts three requests, each sent through the host NewMainActivity's request
 * method, so the host must be that activity. loadDataFromNet fetches the app list on creation, on
 * every resume, on a top pull-to-refresh and on each "app" broadcast. Its reply fills three shared
 * lists and replaces the child fragments. getUser's reply sets isDuban, which decides whether an
 * extra entry leads the app list, and that reply can arrive after the list reply. Click handling
 * opens search, messages, a QR scanner fed by a server config, or launches or downloads a
 * companion app.
 */
package com.brivetia.terminal20170418.component.main.home;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayout;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.caldanor.qrcode.CaptureActivity;
import com.caldanor.zsyw.apps.FocusCardFragment;
import com.caldanor.zsyw.apps.MessageCardFragment;
import com.caldanor.zsyw.apps.ProbabilityCardFragment;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.SmartRecommendBean;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
import com.brivetia.terminal20170418.common.myViews.MyGridView;
import com.brivetia.terminal20170418.common.myViews.ObservableScrollView;
import com.brivetia.terminal20170418.common.scrollImage.ScrollImageFragment;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.download.ApkDownloader;
import com.brivetia.terminal20170418.component.main.appdetail.AppDetailActivity;
import com.brivetia.terminal20170418.component.main.appstore.AddedType;
import com.brivetia.terminal20170418.component.main.home.daiban.fragment.DaiBanCordovaFragment;
import com.brivetia.terminal20170418.component.main.home.myapp.MyAppScreenFragment;
import com.brivetia.terminal20170418.component.main.home.myapp.OtherAppScreenFragment;
import com.brivetia.terminal20170418.component.main.home.notice.NoticeFragment;
import com.brivetia.terminal20170418.component.main.home.scene.AutoSmartDbManager;
import com.brivetia.terminal20170418.component.main.home.scene.OnBtnAddClickListener;
import com.brivetia.terminal20170418.component.main.home.scene.RepositoryAdapter2;
import com.brivetia.terminal20170418.component.main.home.scene.ScenesFragment;
import com.brivetia.terminal20170418.component.main.main.NewMainActivity;
import com.brivetia.terminal20170418.component.main.more.CheckAppInfoUtils;
import com.brivetia.terminal20170418.component.main.more.InvokeTool;
import com.brivetia.terminal20170418.component.main.msg.MsgActivity;
import com.brivetia.terminal20170418.component.search.SearchActivity;

import droid.app.hp.api.Info;
import droid.app.hp.work.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cordova.Config;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private ImageView home_msg;
    /**
     * Static, so the list reply can stop the spinner through it; it holds the layout of the most
     * recently created view.
     */
    public static SwipyRefreshLayout srf;
    /**
     * Static hook set through SetCallBack. A top pull calls it without a null check, so it must be
     * set before the first pull.
     */
    private static RefreshCallBask refreshCallBack;
    AppBean appBean;
    private FragmentManager fragmentManager;
    ScrollImageFragment mScrollImageFragment;
    NoticeFragment mNoticeFragment;
    DaiBanCordovaFragment mDaiBanCordovaFragment;
    /**
     * Request code for CaptureActivity; onActivityResult matches it to pick out scanner results.
     */
    private final int result_code_qrcode = 1;
    ObservableScrollView mObservableScrollView;
    private CordovaWebView cWebView;
    private SystemWebView webView;
    /**
     * Full app list shown on the home grid. The list reply replaces this reference with a new
     * list, so fragments handed the old object keep the old contents.
     */
    List<AppBean> mAppBeanList = new ArrayList<>();
    /**
     * Holds indices 0..7 of mAppBeanList, filled only when that list has at least seven entries.
     */
    List<AppBean> commonAppBeanList = new ArrayList<>();
    /**
     * Holds entries from index 8 on, so it stays empty for lists of fewer than nine entries.
     */
    List<AppBean> otherBeanList = new ArrayList<>();
    /**
     * Holds "1" or "0" from getUser's reply and is null until that reply arrives. Any value other
     * than "0", null included, puts an extra leading entry in the app list.
     */
    private String isDuban;
    ImageView searchView;
    ScenesFragment mScenesFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_home, container, false);
        // The app list request is started before getUser, so the list reply may be handled while
        // isDuban is still null.
        loadDataFromNet();
        registerBoradcastReceiver();
        initWeb();
        getUser();
        fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction();
        // The container check keeps the three cards from being added a second time when the child
        // manager already holds a fragment there; all three go into the same container in this
        // order.
        if (fragmentManager.findFragmentById(R.id.cardfragment) == null) {
        FragmentTransaction fragmentTransactions = fragmentManager.beginTransaction();
        FocusCardFragment fragment = new FocusCardFragment();

        fragmentTransactions.add(R.id.cardfragment, fragment);
        fragmentTransactions.commit();

        FragmentTransaction fragmentTransactions1 = fragmentManager.beginTransaction();
        ProbabilityCardFragment fragment1 = new ProbabilityCardFragment();
        fragmentTransactions1.add(R.id.cardfragment, fragment1);
        fragmentTransactions1.commit();

        FragmentTransaction fragmentTransactions2 = fragmentManager.beginTransaction();
        MessageCardFragment fragment2 = new MessageCardFragment();
        fragmentTransactions2.add(R.id.cardfragment, fragment2);
        fragmentTransactions2.commit();
        }


        //加载轮播图片
        String ip = PreferencesUtils.getString(getContext(), "ip");
        String port = PreferencesUtils.getString(getContext(), "port");
        String url = "http://" + ip + ":" + port + UrlConfig2017.workplace;
        //轮播图片
        mScrollImageFragment = new ScrollImageFragment(url + "/rest/client/home/adimg/list");
        // Uses replace rather than add, so a new view swaps out any earlier carousel instead of
        // stacking another.
        getChildFragmentManager().beginTransaction().replace(R.id.zslOverviewframe, mScrollImageFragment).commit();
        //首页中部
        mNoticeFragment = new NoticeFragment(url + UrlConfig2017.gonggaouri);
        getChildFragmentManager().beginTransaction().replace(R.id.tongzhigg, mNoticeFragment).commit();

        // The stored account name becomes a query parameter of the page loaded below.
        String username = PreferencesUtils.getString(context, "username");

        SystemWebView webView = (SystemWebView) fragmentView.findViewById(R.id.web_home);
        webView.setHorizontalScrollBarEnabled(false);

        // Cordova's config must be read (Config.init, then ConfigXmlParser.parse) before init,
        // because init takes the parsed plugin entries and preferences.
        CordovaWebView cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
        Config.init(getActivity());
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());

        cordovaWebView.init(new CordovaInterfaceImpl((AppCompatActivity) getActivity()),
                parser.getPluginEntries(),
                parser.getPreferences());
        // This page uses a fixed host and port, unlike the other endpoints, which use the stored
        // ip and port.
        cordovaWebView.loadUrl("http://203.0.113.10:9999/apps/file/a_formnum/index.html?useraccount=" + username);


        // 拦截滑动事件，网页本身不滚动
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true only for ACTION_MOVE swallows drags, so the page never scrolls
                // itself. Down and up events still reach the page, so taps keep working.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });


        //设置下拉刷新成功后，加载更新的
        srf = fragmentView.findViewById(R.id.srf_message);
        srf.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top refreshes: it calls the static callback, then reloads
                // the app list. The spinner is cleared when a list reply with a body is handled.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    HomeFragment.refreshCallBack.refresh();
                    loadDataFromNet();
                }

            }
        });
        //首页搜索框
        searchView = (ImageView) fragmentView.findViewById(R.id.cxh_home_search);
        searchView.setOnClickListener(this);
        //二维码扫描
        fragmentView.findViewById(R.id.iv_erweima).setOnClickListener(this);


        // allQuota either launches or offers to download the kqa package; see onClick.
        fragmentView.findViewById(R.id.allQuota).setOnClickListener(this);
        home_msg = (ImageView) fragmentView.findViewById(R.id.home_msg);
        home_msg.setOnClickListener(this);
        mObservableScrollView = (ObservableScrollView) fragmentView.findViewById(R.id.homepage_myscrooll);

        mObservableScrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }

        });


        return fragmentView;
    }

    private void initWeb() {
    }

    /**
     * Recomputes the weight of each stored recommendation from the days since its stored
     * timestamp, but only when a last location is known and the query returned rows. Each row is
     * deleted and a rebuilt copy with the new weight is inserted. The database is closed only on
     * that path.
     */
    private void setAutoSmartRemoves() {
        AutoSmartDbManager asd = new AutoSmartDbManager(context);
        List<SmartRecommendBean> list = asd.queryAllSmartRecommendBeanToAttenuation();
        if (BaseApplication.lastLocation != null && (list != null && !list.isEmpty())) {
            SimpleDateFormat dfs = null;
            Date begin = null;
            Date end = null;
            for (SmartRecommendBean srb : list) {
                int oldWeight = srb.getWeight();
                long time = 0;
                try {
                    // The stored time holds epoch milliseconds as a string. A value that won't
                    // parse falls back to now, which makes the age 0 and the weight 1.
                    time = Long.valueOf(srb.getTime());
                } catch (Exception e) {
                    time = System.currentTimeMillis();
                }
                long thisTime = System.currentTimeMillis();
                dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                long between = 0;
                try {
                    // Formatting and re-parsing with a millisecond pattern keeps full precision,
                    // so between equals thisTime minus time in milliseconds; a parse failure
                    // leaves it 0.
                    begin = dfs.parse(dfs.format(new Date(time)));
                    end = dfs.parse(dfs.format(new Date(thisTime)));
                    between = (end.getTime() - begin.getTime());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Counts whole days of age by integer division: 36 hours gives 1 and 60 hours
                // gives 2.
                long day = between / (24 * 60 * 60 * 1000);
                long hour = (between / (60 * 60 * 1000) - day * 24);
                long min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
                long s = (between / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
                long l = between - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000 - s * 1000;
                SmartRecommendBean sr = new SmartRecommendBean();
                // An age of one day or less resets the weight to 1.
                if (day <= 1) {
                    sr.setAppId(srb.getAppId())
                            .setWeight(1)
                            .setAppName(srb.getAppName())
                            .setAppStr(srb.getAppStr())
                            .setMinute(srb.getMinute())
                            .setLat(srb.getLat())
                            .setLon(srb.getLon())
                            .setAppType(srb.getAppType());
                } else {
                    // Older entries get the day count divided by the old weight, using integer
                    // division: 10 days with weight 3 gives 3, and 10 days with weight 20 gives 0.
                    int nowWeight = (int) (day / oldWeight);
                    sr.setAppId(srb.getAppId())
                            .setWeight(nowWeight)
                            .setAppName(srb.getAppName())
                            .setAppStr(srb.getAppStr())
                            .setMinute(srb.getMinute())
                            .setLat(srb.getLat())
                            .setLon(srb.getLon())
                            .setAppType(srb.getAppType());

                }
                // Delete-then-insert replaces the row with the rebuilt bean. That bean carries
                // over the id, name, app JSON, minute, lat, lon and type, plus the new weight.
                asd.deleteSmartBean(srb);
                asd.insert(sr);
            }
            asd.close();
        }
    }

    /**
     * Holds the rows from the latest autoSmart query; each call clears it and then replaces it.
     */
    List<SmartRecommendBean> list;

    /**
     * Shows a dialog grid of recommended apps built from the stored recommendation rows. Nothing
     * is shown when the query returns null or no rows.
     */
    public void autoSmart() {
        AutoSmartDbManager db = new AutoSmartDbManager(context);
        if (list != null) {
            list.clear();
        }
        list = db.querySmartRecommendBean();
        if (list != null && !list.isEmpty()) {
            final List<AppBean> appList = new ArrayList<AppBean>();
            appList.clear();
            for (SmartRecommendBean srb : list) {
                // Each row keeps its app as a JSON string, which is turned back into an AppBean
                // here. The grid and the click handlers index this list by position.
                appList.add(new Gson().fromJson(srb.getAppStr(), AppBean.class));
            }
            View view = View.inflate(context, R.layout.recomment_app, null);
            MyGridView grid = (MyGridView) view.findViewById(R.id.main_recomment_gv);
            RepositoryAdapter2 adapter = new RepositoryAdapter2(fragmentView.getContext(),
                    appList,
                    R.layout.list_item_repository_app2,
                    new OnBtnAddClickListener() {
                        @Override
                        public void OnBtnAddClick(AppBean bean, View v) {
                            final AppBean app = bean;
                            // When the app's add state is set, the add button launches it with the
                            // configured ip and port and an empty access key; otherwise it opens
                            // the app's detail page.
                            if (app.getADDSTATE()) {
                                String ip = UrlConfig2017.ip;
                                String port = UrlConfig2017.port;
                                Info info = new Info();
                                info.setIp(ip);
                                info.setPort(port);
                                info.setAccess_key("");
                                MyTools.startPltAppWithAttr(context, app.STARTINFO, info, "", null);
                            } else {
                                AppDetailActivity.start(context, app);
                            }
                        }
                    });
            adapter.notifyDataSetChanged();
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every tap records a use first. Only NATIVE apps then go on, launching when
                    // installed or opening their detail page when not.
                    Util.appUse(context, appList.get(position));
                    if ("NATIVE".equals(appList.get(position).TYPE)) {
                        boolean isInstall = MyTools.isAppInstalled(context, appList.get(position).getStartInfo());
                        if (isInstall) {
                            String ip = UrlConfig2017.ip;
                            String port = UrlConfig2017.port;
                            Info info = new Info();
                            info.setIp(ip);
                            info.setPort(port);
                            info.setAccess_key("");
                            MyTools.startPltAppWithAttr(context, appList.get(position).STARTINFO, info, "", null);
                        } else {
                            AppDetailActivity.start(context, appList.get(position));
                        }
                    }
                }
            });
            // The dialog holds only a title and the grid, with no buttons, so it is left by
            // cancelling it.
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle("为您推荐: ").setView(view).create();
            dialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Dispatches the four clickable header views by id.
        switch (v.getId()) {
            case R.id.cxh_home_search:
                SearchActivity.start(context);
                break;
            case R.id.home_msg:
                MsgActivity.start(context);
                break;
            case R.id.iv_erweima://二维码扫描
                // The scanner opens only after its config has been fetched; see
                // loadUniQrcodeConfigData.
                loadUniQrcodeConfigData();//加载扫描配置
                break;
            case R.id.allQuota:
                // Launches the kqa package when it is installed; otherwise asks whether to
                // download it.
                if (CheckAppInfoUtils.isAppInstalled(context, "com.caldanor.kqa")) {
                    InvokeTool.getInstance(context).kqa();//启动kqa应用
                } else {
                    showDownloadKqaDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Reloads the app list each time the fragment resumes. That includes right after the first
        // onCreateView, so a new view sends the list request twice.
        super.onResume();
        loadDataFromNet();
    }

    /**
     * 加载二维码扫描配置
     */
    private void loadUniQrcodeConfigData() {
        // Fetches scan settings for the user's area and token, then opens CaptureActivity with
        // them. The scanner opens only when the reply parses.
        Context mContext = context;
        Gson gson = MyTools.getGson();
        String area = null;
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        try {
            // With no cached entry, fromJson returns null and reading NAME throws, which the
            // second catch absorbs. area then stays null and is left out of the request.
            AreaBean mAreaBean = gson.fromJson(areaJson, AreaBean.class);

            area = mAreaBean.NAME;
        } catch (com.google.gson.JsonSyntaxException e0) {
            e0.printStackTrace();
        } catch (Exception ee) {
        }

        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);

        String ip = PreferencesUtils.getString(context, "ip");
        String port = PreferencesUtils.getString(context, "port");
        String url = "http://" + ip + ":" + port + UrlConfig2017.workplace;
        Request<String> req = NoHttp.createStringRequest(url + "/rest/client/Scan/query", RequestMethod.POST);
        // area and token are sent only when they are non-empty.
        if (!TextUtils.isEmpty(area)) req.add("area", area);
        if (!TextUtils.isEmpty(token)) req.add("token", token);
        // The spinner is dismissed in both onSucceed and onFinish, so it closes whether the
        // request succeeds or fails.
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("正在加载二维码扫描配置...");
        pd.show();
        final OnResponseListener<String> listener = new OnResponseListener<String>() {

            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtils.d("请求首页二维码配置 = " + response.get());
                pd.dismiss();
                try {
                    LogUtils.e("扫描 = " + response.get());
                    JSONObject jobj = new JSONObject(response.get());
                    // The reply must hold a "list" array. A missing key or a malformed body lands
                    // in the JSONException catch, and no scanner opens.
                    JSONArray jarray = jobj.getJSONArray("list");
                    List<UniSearchConfigBean> mUniSearchConfigBeanList = MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<UniSearchConfigBean>>() {
                    }.getType());

                    Intent intent = new Intent(context, CaptureActivity.class);
                    // Gson builds the list as an ArrayList, which is what lets the Serializable
                    // cast pass into the intent extras.
                    intent.putExtra("mUniSearchConfigBeanList", (Serializable) mUniSearchConfigBeanList);
                    // Uses the fragment's own startActivityForResult, so the result comes back to
                    // this fragment's onActivityResult with request code 1.
                    startActivityForResult(intent, result_code_qrcode);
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
        };
        ((NewMainActivity) getActivity()).request(0, req, listener);
    }

    /**
     * Confirmation dialog. The positive button starts a lookup and download of the app matched by
     * its keyword; the negative button only closes the dialog.
     */
    private void showDownloadKqaDialog() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage("需要“知维”提供支持，是否现在下载安装？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes refresh, so the lookup asks for page 1.
                        downloadKqa(RefreshLoadmore.refresh, "知维");
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Looks up the app by keyword through the app list endpoint and downloads the first hit.
     * refresh selects page index 1 and any other value selects page 2; with a page size of 1, page
     * 2 returns the second-ranked hit.
     */
    private void downloadKqa(RefreshLoadmore mRefreshLoadmore, String keywords) {
        final int pageIndex;
        if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
            pageIndex = 1;
        } else {
            pageIndex = 2;
        }
        Gson gson = MyTools.getGson();
        String area = null;
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        try {
            AreaBean mAreaBean = gson.fromJson(areaJson, AreaBean.class);

            area = mAreaBean.NAME;
        } catch (com.google.gson.JsonSyntaxException e0) {
            e0.printStackTrace();
        } catch (Exception ee) {
        }

        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);

        String ip = PreferencesUtils.getString(context, "ip");
        String port = PreferencesUtils.getString(context, "port");
        String url = "http://" + ip + ":" + port + UrlConfig2017.workplace;
        // Ordered by "hot" with a page size of 1, so only the top match comes back.
        Request<String> req = NoHttp.createStringRequest(url + "/rest/client/app/list", RequestMethod.POST);//使用client/app/list接口即可
        req.add("index", String.valueOf(pageIndex));
        final int pageSize = 1;
        req.add("pageSize", String.valueOf(pageSize));
        req.add("keywords", keywords);
        req.add("business", "");
        req.add("added", AddedType.ALL.name());
        req.add("devicetype", "phone");
        // As with the scan config, area and token are added only when non-empty.
        if (!TextUtils.isEmpty(area)) req.add("area", area);
        if (!TextUtils.isEmpty(token)) req.add("token", token);
        req.add("orderby", "hot");
        final OnResponseListener<String> listener = new OnResponseListener<String>() {

            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtils.d("请求应用列表 = " + response.get());
                try {
                    JSONObject jobj = new JSONObject(response.get());
                    JSONArray jarray = jobj.getJSONArray("list");
                    List<AppBean> tmp = MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<AppBean>>() {
                    }.getType());
                    // When nothing matches, nothing is downloaded and no message is shown.
                    if (tmp == null || tmp.isEmpty()) {
                        return;
                    }
                    AppBean kqaAppBean = tmp.get(0);
                    ApkDownloader chains = new ApkDownloader(context);
                    // The id from startDownload picks the toast: zero or more shows the
                    // download-started toast, -1 shows the already-downloading toast, and any
                    // other value shows nothing.
                    long taskID = chains.startDownload(kqaAppBean);
                    if (taskID >= 0) {
                        Util.ToastUtil.showToast(context, "下载已开始，请注意通知栏");
                    } else if (taskID == -1) {
                        Util.ToastUtil.showToast(context, "正在下载中...");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onFinish(int what) {
            }
        };
        ((NewMainActivity) getActivity()).request(0, req, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        /** 二维码扫描*/
        if (requestCode == result_code_qrcode && responseCode == 0) {
            if (data != null) {
                String qrcode = data.getStringExtra("qrcode");
                if (TextUtils.isEmpty(qrcode)) {
                    String result = data.getStringExtra("result");
                    if (TextUtils.isEmpty(result)) {
                    } else {

                    }
                }

            }
        }
        super.onActivityResult(requestCode, responseCode, data);
    }

    /**
     * 加载数据
     */
    private void loadDataFromNet() {
        // Loads the user's home apps and fills the grids. The current mAppBeanList is shown at
        // once as a placeholder, then the reply rebuilds the lists. onFinish dismisses the spinner
        // in every case.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在加载...");
        dialog.show();

        MyAppScreenFragment mMyAppFragment = new MyAppScreenFragment();
        mMyAppFragment.setMyAppList(mAppBeanList);
        // commitAllowingStateLoss lets this run from onResume or a broadcast even after the
        // activity state has been saved, where commit would throw.
        getChildFragmentManager().beginTransaction().replace(R.id.myappFrame, mMyAppFragment).commitAllowingStateLoss();

        Gson gson = ((BaseApplication) getActivity().getApplicationContext()).getGson();
        // An empty cache makes fromJson return null, so area is omitted from the request.
        // Malformed JSON dismisses the spinner early, but the request is still sent.
        String areaJson = PreferencesUtils.getString(getContext(), "areaBeanCacheKey", "");
        AreaBean mAreaBean = null;
        try {
            mAreaBean = gson.fromJson(areaJson, AreaBean.class);
        } catch (JsonSyntaxException e) {
            dialog.dismiss();
            e.printStackTrace();
        }
        String ip = PreferencesUtils.getString(getContext(), "ip");
        String port = PreferencesUtils.getString(getContext(), "port");
        String url = "http://" + ip + ":" + port + UrlConfig2017.workplace;
        Request<String> req = NoHttp.createStringRequest(url + "/rest/client/userApp/list2", RequestMethod.POST);
        req.add("business", "");
        if (mAreaBean != null) req.add("area", mAreaBean.NAME);
        // The token is always sent, as an empty string when none is cached.
        req.add("token", PreferencesUtils.getString(getContext(), "tokenCacheKey", ""));
        req.add("type", "");
        req.add("devicetype", "phone");
        req.add("type", "");
        OnResponseListener<String> listener = new OnResponseListener<String>() {

            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtils.d("请求应用列表2 = " + response.get());
                String arrayStringBody = null;
                try {
                    JSONObject jobj = new JSONObject(response.get());
                    // A reply with error false clears the three lists and keeps the list array's
                    // text for the split below.
                    if (!jobj.getBoolean("error")) {
                        mAppBeanList.clear();
                        commonAppBeanList.clear();
                        otherBeanList.clear();
                        JSONArray jArray = jobj.getJSONArray("list");
                        arrayStringBody = jArray.toString();
                    } else {
                        // Error fallback: no server entries, only the leading entry when isDuban
                        // isn't "0" plus the trailing AppBean built with true. The overflow frame
                        // is left as it was.
                        mAppBeanList.clear();
                        commonAppBeanList.clear();
                        otherBeanList.clear();
                        if (!"0".equals(isDuban)) {
                            mAppBeanList.add(0, new AppBean(isDuban));
                        }
                        mAppBeanList.add(new AppBean(true));
                        MyAppScreenFragment mMyAppFragment = new MyAppScreenFragment();
                        mMyAppFragment.setMyAppList(mAppBeanList);
                        getChildFragmentManager().beginTransaction().replace(R.id.myappFrame, mMyAppFragment).commitAllowingStateLoss();
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    // A body that isn't JSON, or that lacks "error" or "list", gets the same
                    // fallback as an error reply.
                    mAppBeanList.clear();
                    commonAppBeanList.clear();
                    otherBeanList.clear();
                    if (!"0".equals(isDuban)) {
                        mAppBeanList.add(0, new AppBean(isDuban));
                    }
                    mAppBeanList.add(new AppBean(true));
                    MyAppScreenFragment mMyAppFragment = new MyAppScreenFragment();
                    mMyAppFragment.setMyAppList(mAppBeanList);
                    getChildFragmentManager().beginTransaction().replace(R.id.myappFrame, mMyAppFragment).commitAllowingStateLoss();
                    dialog.dismiss();
                    e.printStackTrace();
                }
                // Entered only with a non-empty array string. "[]" still enters and yields a list
                // of one or two built entries.
                if (!TextUtils.isEmpty(arrayStringBody)) {
                    Gson gson = new Gson();
                    // Replaces the reference with a fresh list, so the earlier placeholder
                    // fragment keeps the old object.
                    mAppBeanList = gson.fromJson(arrayStringBody, new TypeToken<List<AppBean>>() {
                    }.getType());

                    // Adds the leading entry unless isDuban is "0"; the trailing bean always goes
                    // last.
                    if (!"0".equals(isDuban)) {
                        mAppBeanList.add(0, new AppBean(isDuban));
                    }
                    mAppBeanList.add(new AppBean(true));


                    // Example: 10 entries put indices 0..7 in commonAppBeanList and 8..9 at
                    // overflow indices 0..1. Seven or eight entries all go to the main grid with
                    // an empty overflow, and six or fewer show mAppBeanList directly.
                    if (mAppBeanList.size() >= 7) {
                        for (int i = 0; i < mAppBeanList.size(); i++) {
                            if (i <= 7) {
                                commonAppBeanList.add(i, mAppBeanList.get(i));
                            } else {
                                // Indices reach this branch in order starting at 8, so i - 8
                                // always equals the overflow list's current size and each add
                                // appends.
                                otherBeanList.add(i - 8, mAppBeanList.get(i));
                            }
                        }
                        MyAppScreenFragment mMyAppFragment = new MyAppScreenFragment();
                        mMyAppFragment.setMyAppList(commonAppBeanList);
                        getChildFragmentManager().beginTransaction().replace(R.id.myappFrame, mMyAppFragment).commitAllowingStateLoss();


                        OtherAppScreenFragment otherAppFragment = new OtherAppScreenFragment();
                        otherAppFragment.setMyAppList(otherBeanList);
                        getChildFragmentManager().beginTransaction().replace(R.id.otherappFrame, otherAppFragment).commitAllowingStateLoss();

                    } else {
                        MyAppScreenFragment mMyAppFragment = new MyAppScreenFragment();
                        mMyAppFragment.setMyAppList(mAppBeanList);
                        getChildFragmentManager().beginTransaction().replace(R.id.myappFrame, mMyAppFragment).commitAllowingStateLoss();

                        OtherAppScreenFragment otherAppFragment = new OtherAppScreenFragment();
                        otherAppFragment.setMyAppList(otherBeanList);
                        getChildFragmentManager().beginTransaction().replace(R.id.otherappFrame, otherAppFragment).commitAllowingStateLoss();

                    }
                    // The refresh spinner is cleared only on this path; the fallback paths leave
                    // it as it is.
                    srf.setRefreshing(false);

                    dialog.dismiss();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onFinish(int what) {
                dialog.dismiss();
            }
        };


        ((NewMainActivity) getActivity()).request(0, req, listener);

    }

    /**
     * 注销注册
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreateView. It uses getActivity, so the
        // fragment must still be attached at this point.
        getActivity().unregisterReceiver(broadcastReceiver); // 取消注册广播
    }

    /**
     * 实例化广播监听器
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        // Any broadcast with action "app" reloads the app list; the filter registers only that
        // action.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("app")) {
                loadDataFromNet();
            }

        }
    };

    /**
     * 动态注册广播
     */
    public void registerBoradcastReceiver() {
        // Called from onCreateView; each call registers the same receiver instance with the
        // activity.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("app");
        // 注册广播
        getActivity().registerReceiver(broadcastReceiver, myIntentFilter);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 下拉刷新回调接口
     */
    public interface RefreshCallBask {
        /**
         * Invoked on a top pull, just before the app list reloads.
         */
        void refresh();
    }

    /**
     * 设置下拉刷新回调
     **/
    public static void SetCallBack(RefreshCallBask callBack) {
        // Stores the hook statically, so it applies to every instance and outlives any one
        // fragment.
        refreshCallBack = callBack;
    }

    /**
     * Keeps link navigation inside the view by loading the URL itself and returning true. When a
     * page finishes, it logs only whether a cookie exists for that page, never its value.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            CookieManager cookieManager = CookieManager.getInstance();
            String CookieStr = cookieManager.getCookie(url);
            if (CookieStr != null) {
                Log.e("cookie", "cookie present");
            }
            super.onPageFinished(view, url);
        }
    }

    /**
     * Looks up the stored user's record and sets isDuban. A success result with islader YES gives
     * "1" and NO gives "0"; any other islader leaves it unchanged, and a non-success result gives
     * "0".
     */
    public void getUser() {
        final String username = PreferencesUtils.getString(getActivity(), "username", "");

        Request<String> req = NoHttp.createStringRequest(UrlConfig2017.GET_USERINFO + "?user=" + username, RequestMethod.GET);
        OnResponseListener<String> listener = new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    // JSONObject.get throws on a missing key, so a body lacking result or islader
                    // is caught below and isDuban keeps its previous value.
                    if ("success".equals(jsonObject.get("result"))) {
                        if ("YES".equals(jsonObject.get("islader"))) {
                            isDuban = "1";
                        } else if ("NO".equals(jsonObject.get("islader"))) {
                            isDuban = "0";
                        }
                    } else {
                        isDuban = "0";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        };
        ((NewMainActivity) getActivity()).request(0, req, listener);
    }


}
