package com.brivetia.hn_heyunwei.view.tablayout.listener;

/**
 * Tab Entity
 *
 */

public interface CustomTabEntity {
    //获取tab的文本内容
    String getTabTitle();

    //获取选中状态下的Tab图片地址
    String getTabSelectedIcon();

    //获取非选中状态下的Tab图片地址
    String getTabUnselectedIcon();
}
