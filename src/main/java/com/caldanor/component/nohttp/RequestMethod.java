package com.caldanor.component.nohttp;

/**
 * 请求方法。
 */
public enum RequestMethod {

    GET,

    POST;

    /**
     * 是否允许发送请求体。
     */
    public boolean allowRequestBody() {
        // Only POST sends a body; GET returns false.
        return this == POST;
    }
}
