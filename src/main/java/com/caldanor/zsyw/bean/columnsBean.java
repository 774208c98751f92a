package com.caldanor.zsyw.bean;

/**
 * 列表卡片的列定义：name为数据键，text为列标题
 */
public class columnsBean {

    /**
     * This class has only getters, so both fields are filled reflectively.
     */
    private String name;
    private String text;

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
