package com.caldanor.component.nohttp.error;

/**
 * 解析数据时发生错误。
 */
public class ParseError extends Exception {

    public ParseError(String message) {
        super(message);
    }

    public ParseError(String message, Throwable cause) {
        // This variant keeps the underlying exception, available through getCause.
        super(message, cause);
    }
}
