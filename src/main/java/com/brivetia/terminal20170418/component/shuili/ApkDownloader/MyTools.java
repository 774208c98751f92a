package com.brivetia.terminal20170418.component.shuili.ApkDownloader;

/**
 * 水利版插件使用的应用工具，同 common.utils.MyTools
 */
public class MyTools extends com.brivetia.terminal20170418.common.utils.MyTools {
}
