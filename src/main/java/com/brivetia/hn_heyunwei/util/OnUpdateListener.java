package com.brivetia.hn_heyunwei.util;

import java.io.File;

/**
 * <br/>
 * <br/>描述：更新检测与下载的回调接口
 **/
public interface OnUpdateListener {
    // 检测之前
    void onStartCheck();

    // 成功检测回调
    void onSuccessCheck(UpdateInfo update);

    // 检测失败
    void onErrorCheck();

    // 下载回调，progress为0～100
    void onDownloading(int progress);

    // 下载完成
    void onSuccessDownload(File file);

    // 开始下载
    void onStartDownload();

    // 下载失败
    void onErrorDownload();
}
