package com.brivetia.terminal20170418.beans;

/**
 * 表格卡片的列：text 为列标题，name 为行数据中的字段名
 */
public class TableColumns {

    private String text;
    private String name;

    /**
     * Getters only; text and name are filled by deserialization and are null if absent.
     */
    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }
}
