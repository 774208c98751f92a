/*
 * Holds one list of QAppBean entries behind a plain getter and setter.
 */
package com.caldanor.zsyw.apps;

import java.util.List;

/**
 * Application applist  bean
 */

public class QAppList  {

    private List<QAppBean> list;

    public List<QAppBean> getList() {
        return list;
    }

    public void setList(List<QAppBean> list) {
        this.list = list;
    }
}
