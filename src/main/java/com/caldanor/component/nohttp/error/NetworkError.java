package com.caldanor.component.nohttp.error;

/**
 * 网络不可用或连不上服务器。
 */
public class NetworkError extends Exception {

    public NetworkError(String message, Throwable cause) {
        // cause keeps the underlying exception, available through getCause.
        super(message, cause);
    }
}
