package com.brivetia.terminal20170418.component.main.home.daiban.bean;

import java.util.ArrayList;

/**
 * /rest/client/query/daiban 的返回
 */
public class DaiBanRes {

    /**
     * Starts empty, so getList does not return null until something replaces the list.
     */
    private ArrayList<DaiBanBean> list = new ArrayList<>();

    public ArrayList<DaiBanBean> getList() {
        return list;
    }
}
