package com.caldanor.component.nohttp.error;

/**
 * 没有找到缓存。
 */
public class NotFoundCacheError extends Exception {

    public NotFoundCacheError(String message) {
        // Carries only a message; no underlying exception is attached.
        super(message);
    }
}
