/*
 * Supplies one tab's title, its title colors as strings, and each state's icon both as a URL
 * string and as an int.
 */
package com.brivetia.hn_heyunwei.view.tablayout.tab2;

/**
 * Tab Entity
 *
 */

public interface CustomTabEntity2 {
    //获取tab的文本内容
    String getTabTitle();
    String getTabTitleColor();
    String getTabTitleSelColor();

    //获取选中状态下的Tab图片地址
    String getTabSelectedIconUrl();
    int getTabSelectedIcon();

    //获取非选中状态下的Tab图片地址
    String getTabUnselectedIconUrl();
    int getTabUnselectedIcon();
}
