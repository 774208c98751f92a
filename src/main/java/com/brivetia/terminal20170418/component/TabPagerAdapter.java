package com.brivetia.terminal20170418.component;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标题与页面一一对应的 ViewPager 适配器；两个列表由调用方持有，修改后调用 notifyDataSetChanged 重建页面
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<String> titleList;
    private final List<Fragment> fragmentList;

    public TabPagerAdapter(FragmentManager fm, List<String> titleList, List<Fragment> fragmentList) {
        super(fm);
        this.titleList = titleList;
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

    @Override
    public CharSequence getPageTitle(int position) {
        // There may be fewer titles than pages. Pages without a title show an empty one.
        return position < titleList.size() ? titleList.get(position) : "";
    }

    /** 以页面实例区分页面：列表换成新实例时重建，原实例重新显示 */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragmentList.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as changed on notifyDataSetChanged. Because ids are
        // instance-based, fragments still in the list are found again and reattached.
        return POSITION_NONE;
    }
}
