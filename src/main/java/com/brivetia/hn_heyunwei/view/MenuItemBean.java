package com.brivetia.hn_heyunwei.view;

/**
 * 标题栏弹出菜单的一项
 */
public class MenuItemBean {

    /**
     * Shown as the text of one menu row.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
