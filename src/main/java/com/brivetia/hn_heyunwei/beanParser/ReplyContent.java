/*
 * Mutable holder for three string fields with plain getters and setters; no conversion or checking
 * is done, so each value stays exactly as set.
 */
package com.brivetia.hn_heyunwei.beanParser;

import java.io.Serializable;

/**
 * Serializable, so its field names and types make up its serialized form.
 */
public class ReplyContent implements Serializable {
    private String inserttime;
    private String context;
    private String useraccount;

    public String getInserttime() {
        return inserttime;
    }

    public void setInserttime(String inserttime) {
        this.inserttime = inserttime;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getUseraccount() {
        return useraccount;
    }

    public void setUseraccount(String useraccount) {
        this.useraccount = useraccount;
    }
}
