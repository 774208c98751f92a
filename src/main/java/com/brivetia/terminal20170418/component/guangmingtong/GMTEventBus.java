/*
 * Holds a single integer reload flag, zero by default, with a getter and a setter.
 */
package com.brivetia.terminal20170418.component.guangmingtong;

public class GMTEventBus {
    private int isReload = 0;

    public int getIsReload() {
        return isReload;
    }

    public void setIsReload(int isReload) {
        this.isReload = isReload;
    }
}
