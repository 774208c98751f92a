package com.brivetia.terminal20170418.component.main.my.entity;

import java.io.Serializable;

/**
 * 知识条目的附件
 */
public class Attach implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
