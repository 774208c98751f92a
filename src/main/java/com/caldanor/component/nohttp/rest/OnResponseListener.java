package com.caldanor.component.nohttp.rest;

/**
 * 请求的回调，都在主线程执行。
 */
public interface OnResponseListener<T> {

    /**
     * 请求开始。
     */
    void onStart(int what);

    /**
     * 服务器有响应（包括4xx、5xx响应码，请看{@link Response#responseCode()}）。
     */
    void onSucceed(int what, Response<T> response);

    /**
     * 请求失败：联网失败、超时、找不到服务器、URL错误、解析数据失败等，请看{@link Response#getException()}。
     */
    void onFailed(int what, Response<T> response);

    /**
     * 请求结束。
     */
    void onFinish(int what);
}
