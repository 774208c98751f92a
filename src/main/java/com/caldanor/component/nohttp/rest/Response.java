package com.caldanor.component.nohttp.rest;

import com.caldanor.component.nohttp.Headers;

/**
 * 请求的结果。
 */
public interface Response<T> {

    Request<T> request();

    /**
     * 服务器响应码，没有连上服务器时为0。
     */
    int responseCode();

    Headers getHeaders();

    /**
     * 解析后的结果，失败时为null。
     */
    T get();

    /**
     * 失败的原因，成功时为null。
     */
    Exception getException();

    /**
     * Responses built by RequestQueue always report false here.
     */
    boolean isFromCache();

    long getNetworkMillis();
}
