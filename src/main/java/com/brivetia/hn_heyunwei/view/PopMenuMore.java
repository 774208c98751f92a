package com.brivetia.hn_heyunwei.view;

import android.widget.PopupWindow;

/**
 * 首页“更多”弹出菜单
 */
public class PopMenuMore extends PopupWindow {
}
