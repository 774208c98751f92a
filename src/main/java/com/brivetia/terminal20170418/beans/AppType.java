/*
 * Serializable public-field holder for one category's id, Chinese and English names, default icon
 * path and summary.
 */
package com.brivetia.terminal20170418.beans;

import java.io.Serializable;

/**
 * 功能分类
 */
public class AppType implements Serializable{
    public String ID;//分类ID
    public String APPTYPE_CH;//中文名称
    public String APPTYPE_EN;//英文名称

    /**
     * 分类的默认图标路径
     */
    public String FUNCICON_PATH;
    public String SUMMARY;//文字介绍
}
