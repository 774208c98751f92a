/*
 * Declares one method that page scripts can call through a WebView bridge.
 */
package com.brivetia.terminal20170418.common.platformweb;

import android.webkit.JavascriptInterface;

public interface IjsInterface {

    // H5可以调用的JS接口

    @JavascriptInterface
    public void invoke(String handler, String arg1, String arg2);

}
