package com.brivetia.hn_heyunwei.view.tablayout;

import com.brivetia.hn_heyunwei.view.tablayout.listener.CustomTabEntity;

/**
 * 底部tab：标题与选中/未选中图标地址
 */
public class TabEntity implements CustomTabEntity {
    /**
     * Fields are public. Changing them takes effect at the next notifyDataSetChanged or style
     * update.
     */
    public String title;
    public String selectedIcon;
    /**
     * A null or empty URL hides the icon in that state.
     */
    public String unSelectedIcon;

    public TabEntity(String title, String selectedIcon, String unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public String getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public String getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
