/*
 * Declares three startDownload overloads that take an AppBean, plus an optional save path and app
 * list, and return a long.
 */
package com.brivetia.terminal20170418.component.download;

import com.brivetia.terminal20170418.beans.AppBean;

import java.util.List;

public interface IDownloader {
    long startDownload(AppBean appBean);
    long startDownload(AppBean appBean, String savePath);

    long startDownload(AppBean appBean, String savePath, List<AppBean> appList);
}
