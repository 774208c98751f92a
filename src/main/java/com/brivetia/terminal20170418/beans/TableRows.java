package com.brivetia.terminal20170418.beans;

/**
 * 行
 */

public class TableRows {
}
