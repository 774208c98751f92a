package com.branenex.hsecagent;

/**
 * 上报服务地址，由 AppReporter.init 设置
 */
public class UrlHolder {
    private static String url;

    public static String getUrl() {
        // Null until AppReporter.init runs.
        return url;
    }

    static void setUrl(String url) {
        UrlHolder.url = url;
    }
}
