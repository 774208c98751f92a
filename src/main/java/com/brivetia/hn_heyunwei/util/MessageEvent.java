package com.brivetia.hn_heyunwei.util;

/**
 * EventBus 消息，message 为事件标记
 */
public class MessageEvent {

    /**
     * Events are told apart only by comparing this string.
     */
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
