package com.brivetia.terminal20170418.component.main.my.entity;

import java.io.Serializable;

/**
 * 知识条目的基本信息：名称、创建时间、正文
 */
public class Basic implements Serializable {

    private String name;
    private String createTime;
    private String context;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
