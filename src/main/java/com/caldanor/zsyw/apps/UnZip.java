package com.caldanor.zsyw.apps;

/**
 * 解压轻应用zip包，与 hn_heyunwei 的 UnZip 相同
 */
public class UnZip extends com.brivetia.hn_heyunwei.util.UnZip {
}
