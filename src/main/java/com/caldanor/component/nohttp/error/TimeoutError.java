package com.caldanor.component.nohttp.error;

/**
 * 连接或读取超时。
 */
public class TimeoutError extends Exception {

    public TimeoutError(String message, Throwable cause) {
        // cause keeps the underlying exception, available through getCause.
        super(message, cause);
    }
}
