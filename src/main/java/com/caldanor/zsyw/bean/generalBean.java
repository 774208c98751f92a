package com.caldanor.zsyw.bean;

import java.util.List;

/**
 * 通用列表卡片数据中的列定义部分
 */
public class generalBean<T> {

    /**
     * T is the column type, such as columnsBean. The list is null when never filled.
     */
    private List<T> columns;

    public List<T> getColumns() {
        return columns;
    }
}
