package com.brivetia.terminal20170418.component.main.home.daiban.bean;

import java.io.Serializable;

/**
 * 一条待办（/rest/client/query/daiban 返回的 list 中的一项）
 */
public class DaiBanBean implements Serializable {

    /**
     * These fields have no initial values, so both getters can return null.
     */
    private String TITLE;//待办标题
    private String TIME;//时间

    public String getTITLE() {
        return TITLE;
    }

    public String getTIME() {
        return TIME;
    }
}
