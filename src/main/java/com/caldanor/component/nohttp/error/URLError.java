package com.caldanor.component.nohttp.error;

/**
 * URL错误。
 */
public class URLError extends Exception {

    public URLError(String message, Throwable cause) {
        // cause keeps the underlying exception, available through getCause.
        super(message, cause);
    }
}
