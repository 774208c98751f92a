package com.caldanor.component.nohttp.rest;

import com.caldanor.component.nohttp.Headers;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.tools.LinkedMultiValueMap;
import com.caldanor.component.nohttp.tools.MultiValueMap;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * 一个请求：URL、方法、参数、请求头和请求体；子类把响应体解析成结果。
 */
public abstract class Request<T> {

    private final String mUrl;
    private final RequestMethod mMethod;
    private final MultiValueMap<String, String> mParams = new LinkedMultiValueMap<>();
    private final MultiValueMap<String, String> mHeaders = new LinkedMultiValueMap<>();
    private String mDefineBody;
    private String mDefineContentType;
    private SSLSocketFactory mSSLSocketFactory;
    private HostnameVerifier mHostnameVerifier;
    private Object mCancelSign;
    /**
     * volatile makes a cancel from one thread visible to the thread running the request.
     */
    private volatile boolean isCanceled;
    private volatile HttpURLConnection mConnection;

    public Request(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method;
    }

    /**
     * 把响应体解析成结果。
     */
    protected abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;

    /**
     * 添加参数，同名参数保留多个。
     */
    public Request<T> add(String key, String value) {
        // A null value is skipped, so add(key, null) leaves the parameters unchanged.
        if (value != null) mParams.add(key, value);
        return this;
    }

    public Request<T> add(String key, int value) {
        return add(key, Integer.toString(value));
    }

    /**
     * 设置参数，替换同名参数。
     */
    public Request<T> set(String key, String value) {
        // A null value keeps any existing value rather than removing it.
        if (value != null) mParams.set(key, value);
        return this;
    }

    public Request<T> addHeader(String key, String value) {
        mHeaders.add(key, value);
        return this;
    }

    /**
     * 自定义请求体，替换表单参数（只对POST）。
     */
    public Request<T> setDefineRequestBody(String body) {
        return setDefineRequestBody(body, null);
    }

    public Request<T> setDefineRequestBody(String body, String contentType) {
        mDefineBody = body;
        mDefineContentType = contentType;
        return this;
    }

    public Request<T> setDefineRequestBodyForJson(String json) {
        // The charset is part of the content type sent with the JSON body.
        return setDefineRequestBody(json, "application/json; charset=utf-8");
    }

    public Request<T> setSSLSocketFactory(SSLSocketFactory socketFactory) {
        mSSLSocketFactory = socketFactory;
        return this;
    }

    public Request<T> setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        mHostnameVerifier = hostnameVerifier;
        return this;
    }

    /**
     * 设置取消标志，见{@link RequestQueue#cancelBySign(Object)}。
     */
    public Request<T> setCancelSign(Object sign) {
        mCancelSign = sign;
        return this;
    }

    /**
     * 取消请求，取消后不会再收到回调。
     */
    public void cancel() {
        isCanceled = true;
        // A local copy keeps the null check and the disconnect on the same connection even if the
        // field changes between them.
        HttpURLConnection connection = mConnection;
        if (connection != null) connection.disconnect();
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public String url() {
        return mUrl;
    }

    public RequestMethod getRequestMethod() {
        return mMethod;
    }

    Object getCancelSign() {
        return mCancelSign;
    }

    MultiValueMap<String, String> getHeaders() {
        return mHeaders;
    }

    SSLSocketFactory getSSLSocketFactory() {
        return mSSLSocketFactory;
    }

    HostnameVerifier getHostnameVerifier() {
        return mHostnameVerifier;
    }

    void setConnection(HttpURLConnection connection) {
        mConnection = connection;
    }

    /**
     * 表单参数编码成 a=1&b=2。
     */
    String encodeParams() throws java.io.UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        // Pairs follow insertion order, and a repeated key gives repeated pairs. Example:
        // add("a","1") then add("a","x y") gives a=1&a=x+y. No parameters gives "".
        for (Map.Entry<String, List<String>> entry : mParams.entrySet()) {
            for (String value : entry.getValue()) {
                if (builder.length() > 0) builder.append('&');
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return builder.toString();
    }

    String getDefineBody() {
        return mDefineBody;
    }

    String getDefineContentType() {
        return mDefineContentType;
    }
}
