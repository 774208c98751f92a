package com.brivetia.terminal20170418.component.main.home.myapp;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的应用分页：每页一个 Fragment；列表由调用方持有，修改后调用 notifyDataSetChanged 重建页面
 */
public class MyAppPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragmentList;

    public MyAppPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    /** 以页面实例区分页面：列表换成新实例时重建，原实例重新显示 */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragmentList.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be resolved again on notifyDataSetChanged. Fragments still in the
        // list are found again by their instance-based id.
        return POSITION_NONE;
    }
}
