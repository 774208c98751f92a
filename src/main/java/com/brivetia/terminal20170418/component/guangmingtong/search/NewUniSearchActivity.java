/*
 * Hosts a unified search screen made of tabs. onCreate reads the keyword from the intent and
 * requests the search configuration. Only after that response arrives are the pages and tabs
 * built: the app-results tab comes first, followed by pages for the configured entries. The
 * titles, fragments and configuration are fields that ContentPagerAdapter reads. When the screen
 * is destroyed, the keyword is added to a history list, which is saved as JSON in preferences.
 */
package com.brivetia.terminal20170418.component.guangmingtong.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.qrcode.TabFragment;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.UniResultBean;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewUniSearchActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout mTabTl;
    private ViewPager mContentVp;

    private ContentPagerAdapter contentAdapter;
    private List<String> tabIndicators;
    private List<Fragment> tabFragments;
    List<UniResultBean> mUniResultBeanList = new ArrayList<>();
    /**
     * Filled from the configuration response. initContent reads each entry's NAME, TYPE and URL to
     * build titles and pages.
     */
    List<UniSearchConfigBean> mUniSearchConfigBeanList = new ArrayList<>();
    public String searchKey = "";
    UniSearchConfigBean mUniSearchConfigBean;
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        userToolBar(false);
        setContentView(R.layout.activity_search_uni_new_gmt);
        searchKey = getIntent().getStringExtra("keyWords");
        mTabTl = (TabLayout) findViewById(R.id.tl_tab);
        mContentVp = (ViewPager) findViewById(R.id.vp_content);
        loadUniSearchConfigData();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Must run after initContent, because setupWithViewPager takes the tab titles from the adapter
     * that initContent installs on mContentVp.
     */
    private void initTab() {
        // 显示方式
        mTabTl.setTabMode(TabLayout.MODE_SCROLLABLE);
        // 字体颜色
        mTabTl.setTabTextColors(ContextCompat.getColor(this, R.color.platform_color_text_second),
                ContextCompat.getColor(this, R.color.black));
        // 指示器颜色
        mTabTl.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.platform_color_primary));
        // ViewCompat.setElevation takes its value in pixels.
        ViewCompat.setElevation(mTabTl, 10);
        // 绑定ViewPager
        mTabTl.setupWithViewPager(mContentVp);
    }

    /**
     * Builds titles and pages in parallel: index 0 is always the app tab, then entries follow in
     * response order. A title is added for every entry, but a page only for TYPE "1" or "0". The
     * adapter counts titles, so each entry needs one of those types for getItem to find a page at
     * every position.
     */
    private void initContent() {
        tabIndicators = new ArrayList<>();
        tabIndicators.add(0, "应用");
        for (int i = 0; i < mUniSearchConfigBeanList.size(); i++) {
            tabIndicators.add(mUniSearchConfigBeanList.get(i).NAME);
        }

        tabFragments = new ArrayList<>();
        tabFragments.add(0, AppUniSearchFragment.newInstance(searchKey));
        for (int i = 0; i < mUniSearchConfigBeanList.size(); i++) {
            // TYPE "1" opens a TabFragment with the entry URL and keyword. TYPE "0" opens a
            // TabListFragment, which also receives the whole configuration list.
            if (mUniSearchConfigBeanList.get(i).TYPE.equals("1")) {
                tabFragments.add(TabFragment.newInstance(mUniSearchConfigBeanList.get(i).URL, searchKey));
            } else if (mUniSearchConfigBeanList.get(i).TYPE.equals("0")) {
                tabFragments.add(TabListFragment.newInstance(mUniSearchConfigBeanList.get(i).URL, mUniSearchConfigBeanList, "0", searchKey));
            }
        }
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
    }

    /**
     * The request is signed over area and nonce_str through Util.paramsSign. A spinner dialog
     * stays up until onSucceed or onFailed dismisses it.
     */
    private void loadUniSearchConfigData() {
        String area = "深圳";
        String nonce_str = UUID.randomUUID().toString().replaceAll("-", "");
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("area", area);
        paramsMap.put("nonce_str", nonce_str);
        String sign = Util.paramsSign(paramsMap);
        // sign is added only after signing, so it is not hashed, and the logged map shows all
        // three values that are sent.
        paramsMap.put("sign", sign);
        LogUtils.d("搜索配置 = " + paramsMap.toString());
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("正在加载搜索配置...");
        pd.show();

        String ip = PreferencesUtils.getString(context, "ip");
        String port = PreferencesUtils.getString(context, "port");
        String urlBase = "http://" + ip + ":" + port + UrlConfig2017.workplace;

        Request<String> req = NoHttp.createStringRequest(urlBase + "/rest/openApi/search/query", RequestMethod.POST);
        req.add("area", area);
        req.add("nonce_str", nonce_str);
        req.add("sign", sign);
        NoHttp.getRequestQueueInstance().add(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<String> response) {
                pd.dismiss();
                LogUtils.d("搜索数据 = " + response.get());
                try {
                    JSONObject jobj = new JSONObject(response.get());
                    // Code 1004 shows the logged-in-elsewhere message and returns before
                    // initContent, so no pager adapter or tabs are set.
                    if (jobj.optInt("code") == 1004) {
                        Util.ToastUtil.showToast(NewUniSearchActivity.this, "此用户已从其他设备登录，如需继续使用，请重新登录");
                        return;
                    }
                    JSONArray jarray = jobj.getJSONArray("list");
                    List<UniSearchConfigBean> tmp = MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<UniSearchConfigBean>>() {
                    }.getType());
                    mUniSearchConfigBeanList.clear();
                    mUniSearchConfigBeanList.addAll(tmp);
                    initContent();
                    initTab();
                } catch (JSONException e) {
                    // On a parse error the tabs are still built from the current list, so at least
                    // the app tab appears.
                    e.printStackTrace();
                    initContent();
                    initTab();
                }

            }

            @Override
            public void onFailed(int i, Response<String> response) {
                // On a network failure only the dialog closes; no tabs are built.
                pd.dismiss();
            }

            @Override
            public void onFinish(int i) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Empty keywords and duplicates are skipped before the list is stored under
        // uniSearchHistoryCacheKey. historyList starts empty in each instance and is not loaded
        // anywhere in this class, so the stored JSON holds at most this screen's keyword.
        if (!TextUtils.isEmpty(searchKey) && !historyList.contains(searchKey)) {
            historyList.add(searchKey);
        }
        PreferencesUtils.putString(context, "uniSearchHistoryCacheKey", MyTools.getGson().toJson(historyList));
    }

    List<String> historyList = new ArrayList<>();

    /**
     * 启动
     *
     * @param from 从哪启动
     */
    public static void start(Context from) {
        // No keyWords extra is put on this intent, so onCreate gets no keyword when the screen is
        // opened this way.
        Intent intent = new Intent(from, NewUniSearchActivity.class);
        from.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon id is handled, and it finishes the screen; all other ids are ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Pages come from tabFragments, while the count and titles come from tabIndicators.
     * initContent sets both lists before it creates this adapter.
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }

    }
}
