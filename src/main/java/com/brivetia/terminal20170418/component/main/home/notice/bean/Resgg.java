package com.brivetia.terminal20170418.component.main.home.notice.bean;

import java.util.ArrayList;

/**
 * 公告列表的返回
 */
public class Resgg {

    private ArrayList<GgBean> list = new ArrayList<>();

    public ArrayList<GgBean> getList() {
        return list;
    }
}
