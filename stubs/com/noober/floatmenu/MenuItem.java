// Stand-in for noober FloatMenu (com.noober.floatmenu), an outside library no registry serves.
package com.noober.floatmenu;

/** 浮动菜单的一项：显示的文字和调用方自定的动作 id */
public class MenuItem {

    private String item;
    private int itemActionId;

    public MenuItem setItem(String item) {
        this.item = item;
        return this;
    }

    public String getItem() {
        return item;
    }

    public MenuItem setItemActionId(int itemActionId) {
        this.itemActionId = itemActionId;
        return this;
    }

    public int getItemActionId() {
        return itemActionId;
    }
}
