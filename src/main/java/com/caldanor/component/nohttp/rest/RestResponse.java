package com.caldanor.component.nohttp.rest;

import com.caldanor.component.nohttp.Headers;

/**
 * {@link Response}的实现。
 */
public class RestResponse<T> implements Response<T> {

    private final Request<T> mRequest;
    private final boolean isFromCache;
    private final Headers mHeaders;
    private final T mResult;
    private final long mNetworkMillis;
    private final Exception mException;

    public RestResponse(Request<T> request, boolean isFromCache, Headers headers, T result, long networkMillis,
                        Exception exception) {
        mRequest = request;
        this.isFromCache = isFromCache;
        // Null headers, as after a failed connection, become an empty Headers, so getHeaders never
        // returns null.
        mHeaders = headers == null ? new Headers() : headers;
        mResult = result;
        mNetworkMillis = networkMillis;
        mException = exception;
    }

    @Override
    public Request<T> request() {
        return mRequest;
    }

    @Override
    public int responseCode() {
        // With no response, this is whatever an empty Headers reports; Response documents that
        // case as 0.
        return mHeaders.getResponseCode();
    }

    @Override
    public Headers getHeaders() {
        return mHeaders;
    }

    @Override
    public T get() {
        return mResult;
    }

    @Override
    public Exception getException() {
        return mException;
    }

    @Override
    public boolean isFromCache() {
        return isFromCache;
    }

    @Override
    public long getNetworkMillis() {
        return mNetworkMillis;
    }
}
