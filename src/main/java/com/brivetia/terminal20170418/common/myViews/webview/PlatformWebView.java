/*
 * A plain WebView subclass that adds no behavior and only exposes the code constructor and the
 * XML-inflation constructor.
 */
package com.brivetia.terminal20170418.common.myViews.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PlatformWebView extends WebView {

    public PlatformWebView(Context context) {
        super(context);

    }

    public PlatformWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

}
