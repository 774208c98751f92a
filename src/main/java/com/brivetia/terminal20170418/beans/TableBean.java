package com.brivetia.terminal20170418.beans;

/**
 * 表格卡片的一行数据
 */
public class TableBean {
}
