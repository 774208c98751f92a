/*
 * Declares two operations, hide and refresh, that each module implements.
 */
package com.brivetia.terminal20170418.component;

/**
 * 模块接口
 */
public interface IModular {
    void hide();
    void refresh();
}
