/*
 * Hosts a unified search result screen as tabs: a fixed app tab followed by one tab for each
 * search configuration the server returns. onCreate reads the keyword and requests the
 * configuration list, and only a successful reply builds the titles and fragments (initContent)
 * and then binds the tabs to the pager (initTab). Until that reply arrives the pager has no
 * adapter, and after a failure or a 1004 reply it never gets one. On destroy the keyword is added
 * to historyList, and the list is written to preferences as JSON.
 */
package com.brivetia.terminal20170418.component.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.qrcode.TabFragment;
import com.caldanor.qrcode.TabListFragment;
import com.brivetia.hn_heyunwei.activity.BaseActivity;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.UniResultBean;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;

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

public class NewUniSearchActivity extends BaseActivity implements View.OnClickListener {

    UniSearchConfigBean mUniSearchConfigBean;
    List<UniResultBean> mUniResultBeanList = new ArrayList<>();
    /**
     * Configurations in server reply order; this order fixes the tab order after the app tab, and
     * the whole list is handed to each TabListFragment together with an index into it.
     */
    List<UniSearchConfigBean> mUniSearchConfigBeanList = new ArrayList<>();
    public String searchKey = "";

    List<String> historyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_uni_new);
        Intent intent = getIntent();
        setTitleBarVisible(true);
        setTitle("搜索结果");
        // Null when the Intent carries no "keyWords" extra, as with start(); the app tab then
        // stays hidden, because refreshDisplay needs a non-empty keyword.
        searchKey = intent.getStringExtra("keyWords");
        mTabTl = (TabLayout) findViewById(R.id.tl_tab);
        mContentVp = (ViewPager) findViewById(R.id.vp_content);

        loadUniSearchConfigData();
    }

    @Override
    public boolean translucentStatusBar() {
        return true;
    }

    private TabLayout mTabTl;
    private ViewPager mContentVp;
    private ContentPagerAdapter contentAdapter;

    private List<String> tabIndicators;
    private List<Fragment> tabFragments;


    /**
     * Styles the tab strip and binds it to the pager; it runs after initContent has set the
     * adapter, and the tab titles come from getPageTitle.
     */
    private void initTab() {
        mTabTl.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabTl.setTabTextColors(
                ContextCompat.getColor(this, R.color.platform_color_text_second),
                ContextCompat.getColor(this, R.color.black)
        );
        mTabTl.setSelectedTabIndicatorColor(
                ContextCompat.getColor(this, R.color.platform_color_primary)
        );
        ViewCompat.setElevation(mTabTl, 10);

        mTabTl.setupWithViewPager(mContentVp);
    }


    /**
     * Builds titles and fragments as parallel lists with the app tab at index 0. A configuration
     * whose TYPE is neither "1" nor "0" gets no tab, so both lists stay the same length. Example:
     * types "1", "2", "0" give three tabs: the app tab, then the first and third configurations.
     */
    private void initContent() {
        tabIndicators = new ArrayList<>();
        tabIndicators.add(0, "应用");
        tabFragments = new ArrayList<>();

        //fragment加载顺序基于（application,mUniSearchConfigBeanList)
        tabFragments.add(0, AppUniSearchFragment.newInstance(searchKey));
        for (int i = 0; i < mUniSearchConfigBeanList.size(); i++) {
            if (mUniSearchConfigBeanList.get(i).TYPE.equals("1")) {
                tabIndicators.add(mUniSearchConfigBeanList.get(i).NAME);
                tabFragments.add(TabFragment.newInstance(mUniSearchConfigBeanList.get(i).URL, searchKey));
            } else if (mUniSearchConfigBeanList.get(i).TYPE.equals("0")) {
                tabIndicators.add(mUniSearchConfigBeanList.get(i).NAME);
                // i is the position in the full configuration list, skipped entries included, not
                // the tab position.
                tabFragments.add(TabListFragment.newInstance(mUniSearchConfigBeanList.get(i).URL, mUniSearchConfigBeanList, i, searchKey));
            }
        }

        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
    }


    /**
     * getCount uses the title list; it matches the fragment count because initContent always adds
     * to both lists together.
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

    /**
     * Posts the cached area and token to the search query endpoint; as in the app fragment, area
     * stays null and is left out when no AreaBean is cached or it fails to parse.
     */
    private void loadUniSearchConfigData() {
        String area = null;
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        try {
            AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);

        Map<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(area))
            params.put("area", area);
        if (!TextUtils.isEmpty(token))
            params.put("token", token);

        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;

        NoHttpCallBack.getInstance().requestStringPost(context, 0, null, params, url + "/rest/client/search/query", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                Log.d("搜索配置", response);

                try {
                    JSONObject jobj = new JSONObject(response);
                    // Code 1004 shows a toast saying the account has signed in on another device;
                    // the method then returns, so no tabs are built.
                    if (jobj.optInt("code") == 1004) {
                        Util.ToastUtil.showToast(NewUniSearchActivity.this, "此用户已从其他设备登录，如需继续使用，请重新登录");
                        return;
                    }
                    JSONArray jarray = jobj.getJSONArray("list");
                    List<UniSearchConfigBean> tmp = MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<UniSearchConfigBean>>() {
                    }.getType());
                    // The list is replaced rather than extended before the tabs are rebuilt from
                    // it.
                    mUniSearchConfigBeanList.clear();
                    mUniSearchConfigBeanList.addAll(tmp);
                    initContent();
                    initTab();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Adds the keyword only if it is non-empty and not already in the list, then stores the
        // whole list as JSON under the history key.
        if (!TextUtils.isEmpty(searchKey) && !historyList.contains(searchKey)) {
            historyList.add(searchKey);
        }

        PreferencesUtils.putString(context, "uniSearchHistoryCacheKey", MyTools.getGson().toJson(historyList));
    }

    /**
     * Starts the screen with no extras, so searchKey is null there.
     */
    public static void start(Context from) {
        Intent intent = new Intent(from, NewUniSearchActivity.class);
        from.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String messageEvent) {
        if (("").equals(messageEvent)) {
            Log.e("收到通知", "收到通知.................");
        }
    }


    @Override
    public void onClick(View v) {
        // Only iv_back is handled, by finishing the activity; any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    ImageView iv_back;
}
