// Stand-in for FlycoTabLayout (com.flyco.tablayout, the project's fork with icon URLs), an outside library no registry serves.
package com.flyco.tablayout.listener;

/** 一个 tab 的标题与选中/未选中图标的地址 */
public interface CustomTabEntity extends com.brivetia.hn_heyunwei.view.tablayout.listener.CustomTabEntity {
}
