package com.brivetia.terminal20170418.component.guangmingtong.download;

import com.brivetia.terminal20170418.beans.AppBean;

import java.util.List;

/**
 * 下载器
 */
public interface IDownloader {

    /**
     * 开始下载
     * apk
     *
     * @param mAppBean apk文件信息
     * @return 如果成功返回下载id; -1, 有在下载中的; -2, 下载信息为空
     */
    long startDownload(AppBean mAppBean);

    /**
     * Zip variants. They return the same values: the download id, -1 for already queued, -2 for a
     * null bean.
     */
    long startDownload(AppBean mAppBean, String url);

    long startDownload(AppBean mAppBean, String url, List<AppBean> mAppBeanList);

}
