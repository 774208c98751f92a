/*
 * Receives the result of an asynchronous request: the response through onSuccess, or the wrapped
 * error through onFail.
 */
package com.caldanor.zsyw.framework.http.request;

import com.caldanor.zsyw.framework.http.response.model.Response;

/**
 * 
 * 请求回调
 * 
 */
public interface RequestCallback {
    public void onSuccess(Response response);

    public void onFail(Exception e);
}
