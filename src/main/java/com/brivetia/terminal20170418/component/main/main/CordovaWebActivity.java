/*
 * Hosts a Cordova web view that loads the URL passed in the launch intent, and swaps in a local
 * error layout when loading fails. onCreate loads the URL first, then installs a web view client
 * whose onReceivedError replaces the web view with the error view and whose onPageFinished puts
 * the web view back. The isError flag ties those two callbacks to the reload button. The page is
 * loaded again on every resume, and a shake sensor manager is told of each resume and pause.
 */
package com.brivetia.terminal20170418.component.main.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetia.terminal20170418.component.main.my.set.shake.ShakeSensorManager;

import droid.app.hp.work.R;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class CordovaWebActivity extends CordovaActivity {
    private TextView error_tv;
    private ViewGroup webParentView;
    private View mErrorView;//错误页面
    /**
     * True from a load error until the reload button is tapped; while true, onPageFinished leaves
     * the error view in place.
     */
    private boolean isError=false;
    private String url;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url=getIntent().getStringExtra("url");
        // CordovaActivity.loadUrl sets up appView on its first call, so it must run before the
        // appView casts below.
        loadUrl(url);
        // Inflated once with no parent and attached only when an error occurs, so the same
        // instance is moved in and out of the web view's container.
        mErrorView=View.inflate(this, R.layout.webview_load_error, null);
        error_tv=(TextView)mErrorView.findViewById(R.id.reload_tv);
        error_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUrl(url);
                isError=false;
            }
        });
        SystemWebView wv=(SystemWebView)appView.getView();
        // The client is built on the Cordova engine and each override calls super, so Cordova's
        // own page handling still runs alongside the view swapping.
        wv.setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) appView.getEngine())
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onPageFinished(WebView webView, String url)
            {
                super.onPageFinished(webView, url);
                if (isError==false) {
                    // A non-null parent means the error view is on screen; the web view goes back
                    // at index 0, filling the container. Trace: error gives isError true with the
                    // error view attached; tapping reload sets isError false, and the next
                    // finished page swaps back.
                    ViewGroup ll = (ViewGroup) mErrorView.getParent();
                    if (ll != null) {
                        ll.removeView(mErrorView);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                , ViewGroup.LayoutParams.MATCH_PARENT);
                        ll.addView(appView.getView(), 0 , layoutParams);
                    }
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // While the web view is attached, its parent is the container to clear; once it
                // has been swapped out its parent is null, and the else branch reuses the error
                // view's current parent instead.
                webParentView=(ViewGroup) appView.getView().getParent();
                if (webParentView!=null) {
                    webParentView.removeAllViews();
                    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT
                            ,ViewGroup.LayoutParams.MATCH_PARENT);
                    webParentView.addView(mErrorView,0,layoutParams);
                    isError=true;

                    //android 移除所有子控件，一定要在viewGroup中进行
                }else{
                    ViewGroup ll=(ViewGroup)mErrorView.getParent();
                    ll.removeAllViews();
                    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    ll.addView(mErrorView, 0,layoutParams);
                }
            }
        });
    }

    public static void start(Context context,String url){
        Intent intent=new Intent(context,CordovaWebActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the stored URL each time the activity comes back to the foreground.
        loadUrl(url);
        ShakeSensorManager.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShakeSensorManager.getInstance().onActivityPaused();
    }

}
