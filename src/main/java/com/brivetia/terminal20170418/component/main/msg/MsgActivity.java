/*
 * Hosts a two-tab message screen: a notice list and a message list, paged by a ViewPager and
 * selected through a sliding tab strip. onCreate sets the layout and title bar before initView,
 * because initView looks up views from that layout. start opens the screen from any Context.
 */
package com.brivetia.terminal20170418.component.main.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.brivetia.hn_heyunwei.activity.BaseActivity;
import com.brivetia.hn_heyunwei.fragment.NoticeListFragment;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.component.TabPagerAdapter;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.List;

public class MsgActivity extends BaseActivity{
    //activity做title属性处理


    private TabPagerAdapter mTabPagerAdapter;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    /**
     * Titles and fragments are matched by index, so each add to one list must be paired with an
     * add to the other in the same order.
     */
    private List<String> titleList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        setTitleBarVisible(true);
        setTitle("消息列表");
        initView();
    }

    private void initView(){
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab);
        mViewPager = (ViewPager) findViewById(R.id.custom_view_pager);
        titleList.add("公告");
        titleList.add("消息");
        fragmentList.add(NoticeListFragment.newInstance(new THpCardModule()));
        //传参数，从哪里进入的
        fragmentList.add(new MsgFragment(1));
        mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titleList, fragmentList);
        mViewPager.setAdapter(mTabPagerAdapter);
        // Must come after setAdapter, because the tab strip builds its tabs from the pager's
        // adapter.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    public static void start(Context from) {
        Intent intent = new Intent(from, MsgActivity.class);
        from.startActivity(intent);
    }

    @Override
    public boolean translucentStatusBar() {
        return true;
    }
}
