/*
 * Hosts a Cordova web view that opens either a given url or a local light app page under the app's
 * SD card directory, passing the user JSON as a query parameter. onCreate sets the layout before
 * super.init() because Cordova's init calls makeWebView, which looks up tutorialView in that
 * layout. init also calls createViews, which is overridden here so the layout is kept. When a page
 * finishes loading, its title fills the title bar, and a click on the drag view closes the
 * activity.
 */
package com.caldanor.zsyw.apps;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.common.view.DragView;

import droid.app.hp.common.StringUtils;
import droid.app.hp.work.R;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 轻应用活动
 */

public class WebActivity extends CordovaActivity {
    private DragView dragView;
    private View web_title_view;
    private TextView web_title;
    private SystemWebView tutorialView;
    String url = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.codava_webview);
        super.init();
        dragView = (DragView) findViewById(R.id.web_dragView);
        web_title_view = findViewById(R.id.web_title_view);
        web_title = (TextView) web_title_view.findViewById(R.id.web_title);
        final Intent intent = getIntent();
        final String userinfo = intent.getStringExtra("name1");
        final String extraData = intent.getStringExtra("extraData");
        final String index = intent.getStringExtra("name2");
        final String jumpLight = intent.getStringExtra("jumpLight");
        url = intent.getStringExtra("url");

        if (StringUtils.isEmpty(url)){
            if (jumpLight != null) {
                String url1 = "file://" + BaseApplication.APP_SDCARD_DIR + "/www/light/" + index + "?userInfo=" + userinfo;
                // extraData is appended only when jumpLight equals open, ignoring case; any other
                // non-null value gives the same URL as the else branch.
                if ("open".equalsIgnoreCase(jumpLight)) {
                    url1 = url1 + "&extraData=" + extraData;
                }
                loadUrl(url1);
            } else {
                final String url1 = "file://" + BaseApplication.APP_SDCARD_DIR + "/www/light/" + index + "?userInfo=" + userinfo;
                loadUrl(url1);
            }

        }else {
            loadUrl(url);
        }

        // makeWebView sets tutorialView during super.init(), so it is non-null here. The client
        // wraps Cordova's engine, so the base onPageFinished still runs before the title is set.
        tutorialView.setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) appView.getEngine()) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //加载html设置标题
                if (web_title != null) {
                    web_title.setText(view.getTitle());
                }
            }
        });

        dragView.setOnDragViewClickListener(new DragView.onDragViewClickListener() {

            @Override
            public void onDragViewClick() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected CordovaWebView makeWebView() {
        tutorialView = (SystemWebView) findViewById(R.id.tutorialView);
        return new CordovaWebViewImpl(new SystemWebViewEngine(tutorialView));
    }

    @Override
    protected void createViews() {
        // Replaces Cordova's default createViews, which would make appView the content view and
        // drop the layout set in onCreate. Only the BackgroundColor preference and touch focus are
        // applied.
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }
        appView.getView().requestFocusFromTouch();
    }
}
