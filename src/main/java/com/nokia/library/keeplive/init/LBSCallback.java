package com.nokia.library.keeplive.init;

/**
 * 定位结果回调
 */
public interface LBSCallback {
    void success(LocationResult result);

    void fail(String result);
}
