package com.brivetia.terminal20170418.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 主页底部标签（tabbarAndModule 返回的 tabbarItemSet 中的一项）
 */
public class THpCardTabbarItem implements Serializable {

    private String id;//主键
    private String title;//标签标题
    private String icon;//未选中图标
    private String selIcon;//选中图标
    private String type;//类型（WEB、CLASS、RESOURCE）
    private String classId;//页面类名或地址
    private List<THpCardModule> cardModuleSet;//标签下的模块

    /**
     * Getters only, so the fields are set by deserialization. cardModuleSet is null when absent.
     */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getSelIcon() {
        return selIcon;
    }

    public String getType() {
        return type;
    }

    public String getClassId() {
        return classId;
    }

    public List<THpCardModule> getCardModuleSet() {
        return cardModuleSet;
    }
}
