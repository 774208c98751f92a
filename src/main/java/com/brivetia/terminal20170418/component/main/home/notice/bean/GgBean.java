package com.brivetia.terminal20170418.component.main.home.notice.bean;

import java.io.Serializable;

/**
 * 一条公告（/rest/client/announcement/list 返回的 list 中的一项）
 */
public class GgBean implements Serializable {

    private String TITLE;//标题
    private String DESCRIPTION;//内容（HTML）
    private String TIME;//发布时间（毫秒）

    public String getTITLE() {
        return TITLE;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public String getTIME() {
        return TIME;
    }
}
