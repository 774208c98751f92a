package com.brivetia.hn_heyunwei.nohttp;

import com.caldanor.component.nohttp.rest.Response;

/**
 * On success the body always arrives as a String. On failure the typed response is passed through
 * unchanged.
 */
public interface NoHttpListener<T> {
    /**
     * 请求成功并返回正确的数据.
     *
     * @param what     当前请求标志值.
     * @param response 以String的形式返回相应数据,你需要自己转换成你需要的.
     */
    void onSucceed(int what, String response) ;

    /**
     * 请求失败,联网失败、服务器出错、找不到服务器、解析数据失败等.
     *
     * @param what     当前请求标志值.
     * @param response 相应数据.
     */
    void onFailed(int what, Response<T> response);
}
