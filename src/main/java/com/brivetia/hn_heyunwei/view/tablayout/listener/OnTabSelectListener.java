package com.brivetia.hn_heyunwei.view.tablayout.listener;

/**
 * TabListener
 *
 */
public interface OnTabSelectListener {
    //点击Tab时调用
    void onTabSelect(int position);
    //重新选择Tab时调用
    void onTabReselect(int position);
}
