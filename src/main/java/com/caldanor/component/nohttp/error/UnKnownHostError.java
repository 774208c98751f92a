package com.caldanor.component.nohttp.error;

/**
 * 找不到服务器。
 */
public class UnKnownHostError extends Exception {

    public UnKnownHostError(String message, Throwable cause) {
        // cause keeps the underlying exception, available through getCause.
        super(message, cause);
    }
}
