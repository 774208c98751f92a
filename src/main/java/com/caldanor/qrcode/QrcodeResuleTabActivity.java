/*
 * Shows search results for a scanned code as scrollable tabs, one tab per search config of TYPE
 * "0" or "1". start packs the config list, the chosen config, a selected index and the scanned
 * result string into the intent, and onCreate reads them back. initContent then builds the
 * parallel title and fragment lists and sets the pager adapter. initTab afterwards links the tab
 * strip to the pager. A TYPE "1" config opens a web page tab, and a TYPE "0" config opens a list
 * tab.
 */
package com.caldanor.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.beans.UniResultBean;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;

import droid.app.hp.work.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QrcodeResuleTabActivity extends BaseActivity {


    private TabLayout mTabTl;
    private ViewPager mContentVp;

    private List<String> tabIndicators;     //存放Tab的list
    private List<Fragment> tabFragments;    //存放Tab所对应的Fragment的list

    private ContentPagerAdapter contentAdapter;
    /**
     * Config entries from the intent; each entry's TYPE picks the tab kind, NAME gives the tab
     * title and URL is passed to the tab's fragment.
     */
    List<UniSearchConfigBean> mUniSearchConfigBeanList;
    List<UniResultBean> mUniResultBeanList = new ArrayList<>();
    UniSearchConfigBean mUniSearchConfigBean;
    private String result;
    private int selectIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_qrcode);
        userToolBar(false);
        mTabTl = (TabLayout) findViewById(R.id.tl_tab);
        mContentVp = (ViewPager) findViewById(R.id.vp_content);
        Intent intent = getIntent();
        if (intent != null) {
            // initContent iterates this list without a null check, so the launching intent must
            // carry it, as start does.
            mUniSearchConfigBeanList = (List<UniSearchConfigBean>) intent.getSerializableExtra("mUniSearchConfigBeanList");
            mUniSearchConfigBean = (UniSearchConfigBean) intent.getSerializableExtra("mUniSearchConfigBean");
            // The scanned text that every tab fragment receives as its search input.
            result = intent.getStringExtra("result");
            selectIndex = intent.getIntExtra("selectIndex", 0);
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initContent has to run first, because setupWithViewPager in initTab builds its tabs from
        // the adapter that initContent sets.
        initContent();
        initTab();

    }
    private void initTab() {
        mTabTl.setTabMode(TabLayout.MODE_SCROLLABLE); //可滚动模式
        // Unselected tabs use the secondary text color and the selected tab uses black.
        mTabTl.setTabTextColors(ContextCompat.getColor(this, R.color.platform_color_text_second), ContextCompat.getColor(this, R.color.black)); //设置文字的颜色
        mTabTl.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.platform_color_primary)); //设置指示条的颜色
        // Elevation is given in pixels, here 10 px, so it lifts the tab strip above the pager
        // content.
        ViewCompat.setElevation(mTabTl, 10);
        /**
         * 将PagerView与TabLayout关联
         * 内部原理就是，在PagerView滑动时更新TabLayout滑动
         * TabLayout的Tab点击时更新PagerView的切换
         */
        mTabTl.setupWithViewPager(mContentVp);
    }
    private void initContent() {

        tabIndicators = new ArrayList<>();
        // Tab titles and fragments come from the same config list; only entries of TYPE "0" or "1"
        // get a tab.
        for (int i = 0; i<mUniSearchConfigBeanList.size();i++) {
            if (mUniSearchConfigBeanList.get(i).TYPE.equals("1") || mUniSearchConfigBeanList.get(i).TYPE.equals("0")) {
                tabIndicators.add(mUniSearchConfigBeanList.get(i).NAME);
            }
        }

        tabFragments = new ArrayList<>();
        // This second pass must apply the same TYPE filter as the title pass, so fragment i and
        // title i describe the same config.
        for (int i = 0; i<mUniSearchConfigBeanList.size() ;i++) {
            if (mUniSearchConfigBeanList.get(i).NAME.equals(mUniSearchConfigBean.NAME)) {
            }
            // TYPE "1" gives a web-page tab and "0" a list tab; any other TYPE adds neither a title
            // nor a fragment, so the title and fragment lists stay the same length.
            if (mUniSearchConfigBeanList.get(i).TYPE.equals("1")) {
                // The web tab gets only the config URL and the scanned result.
                tabFragments.add(TabFragment.newInstance(mUniSearchConfigBeanList.get(i).URL, result));
            }else if (mUniSearchConfigBeanList.get(i).TYPE.equals("0")) {
                // The list tab also gets the full config list and i, the index into that full list
                // rather than the tab position. With TYPEs ["2","0","1"], this list tab is at tab
                // position 0 but receives i = 1.
                tabFragments.add(TabListFragment.newInstance(mUniSearchConfigBeanList.get(i).URL, mUniSearchConfigBeanList, i, result));

            }
        }
        // The adapter reads tabFragments and tabIndicators directly, so both lists must be
        // complete before it is set on the pager.
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
    }
    /**
     * ViewPager的适配器
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position maps to the same index in both lists, because the two lists are filled
            // in the same order.
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the title list, which has the same length as the fragment
            // list.
            return tabIndicators.size();
        }

        //重写这个方法，将设置每个Tab的标题
        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }
    /**
     * The list parameter is the config list despite its name. It is stored as a Serializable
     * extra, so its runtime class must implement Serializable or the cast throws
     * ClassCastException.
     */
    public static void start(Context context, List<UniSearchConfigBean> mUniResultBeanList, UniSearchConfigBean uniSearchConfigBean, int selectIndex, String result) {
        Intent intent = new Intent(context, QrcodeResuleTabActivity.class);
        intent.putExtra("mUniSearchConfigBeanList", (Serializable)mUniResultBeanList);
        intent.putExtra("mUniSearchConfigBean", uniSearchConfigBean);
        intent.putExtra("selectIndex", selectIndex);
        intent.putExtra("result", result);
        context.startActivity(intent);
    }
}
