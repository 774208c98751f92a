package com.brivetia.terminal20170418.component.main.main.fragment.notice.bean;

/**
 * 一条公告，同 home.notice.bean.GgBean
 */
public class GgBean extends com.brivetia.terminal20170418.component.main.home.notice.bean.GgBean {
}
