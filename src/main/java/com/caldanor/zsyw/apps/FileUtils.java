package com.caldanor.zsyw.apps;

/**
 * 文件删除工具，与 hn_heyunwei 的 FileUtils 相同
 */
public class FileUtils extends com.brivetia.hn_heyunwei.util.FileUtils {
}
