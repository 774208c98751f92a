package com.brivetia.terminal20170418.common;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 与 component.TabPagerAdapter 相同
 */
public class TabPagerAdapter extends com.brivetia.terminal20170418.component.TabPagerAdapter {

    /**
     * Adds nothing; both package names give the same behavior.
     */
    public TabPagerAdapter(FragmentManager fm, List<String> titleList, List<Fragment> fragmentList) {
        super(fm, titleList, fragmentList);
    }
}
