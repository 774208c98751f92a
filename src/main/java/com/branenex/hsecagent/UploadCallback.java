package com.branenex.hsecagent;

/**
 * 上报请求的结果回调（在主线程调用）
 */
public interface UploadCallback {
    /**
     * ReportListener uses neither value; it logs its own url instead.
     */
    void onSuccess(String value);

    void onFailure(String value);
}
