/*
 * Shows an Apache Cordova web page inside a fragment for the URL it was created with. onCreateView
 * inflates the layout through a context that is also a CordovaInterface, builds the Cordova view
 * from the app's config.xml plugins and preferences, and loads the URL. It also installs a web
 * client that opens every link the page navigates to in CordovaWebActivity. The client swaps an
 * error view in when loading fails and swaps the web view back after a later page finishes; the
 * isError flag is shared between the error callback, the reload button and onPageFinished.
 * Activity results started for a plugin are routed back to that plugin.
 */
package com.brivetia.terminal20170418.component.main.daily;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.component.main.main.CordovaWebActivity;

import droid.app.hp.work.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class DailyFragment extends BaseFragment {

    /**
     * Set by the constructor or restored from the arguments, then used for the first load, the
     * reload button and every visible resume.
     */
    private String url;

    private SystemWebView webView;
    private WebSettings webSettings;

    /**
     * Captured in onReceivedError as the current parent of the Cordova view, which is cast to
     * LinearLayout there.
     */
    private LinearLayout webParentView;

    public DailyFragment() {
    }

    /**
     * Puts the URL in the arguments bundle as well as the field, because a fragment recreated by
     * the system goes through the empty constructor and can only recover the URL from its
     * arguments.
     */
    public DailyFragment(String weburl) {
        url = weburl;
        Bundle args = new Bundle();
        args.putString("url", weburl);
        setArguments(args);
    }

    /**
     * Becomes true in onReceivedError and false on a reload click; while it is true,
     * onPageFinished leaves the error view in place.
     */
    private boolean isError = false;
    private TextView error_tv;
    private View mErrorView;

    private CordovaWebView cordovaWebView;
    /**
     * Cached pool that creates threads on demand, handed out through getThreadPool.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    public static DailyFragment newInstance(String url) {
        DailyFragment fragment = new DailyFragment(url);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            url = getArguments().getString("url"); // recreated by the system
        }
        // The cast throws ClassCastException if the host activity is not an AppCompatActivity.
        CordovaInterfaceImpl cordova = new CordovaInterfaceImpl((AppCompatActivity) getActivity());
        CordovaContext cc = new CordovaContext(getActivity(), cordova);
        // The inflater is cloned with CordovaContext, so views built from the layout, including
        // the SystemWebView, receive a Context that also implements CordovaInterface.
        LayoutInflater cintflater = inflater.cloneInContext(cc);
        View v = cintflater.inflate(R.layout.fragment_web_daily, container, false);

        webView = (SystemWebView) v.findViewById(R.id.myWebView);
        cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));

        // Inflated with no parent; it is only attached to the layout by onReceivedError.
        mErrorView = View.inflate(getActivity(), R.layout.webview_load_error, null);
        error_tv = (TextView) mErrorView.findViewById(R.id.reload_tv);
        // Reload loads the same URL again and clears isError, so the next onPageFinished moves the
        // web view back in place of the error view.
        error_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cordovaWebView.loadUrl(url);
                isError = false;
            }
        });

        // The parsed plugin entries and preferences are passed to init, and the page is loaded
        // only after init has run.
        Config.init(getActivity());
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        cordovaWebView.init(cordova, parser.getPluginEntries(), parser.getPreferences());
        cordovaWebView.loadUrl(url);
        // Exposes this fragment to page scripts as the global object Resize, which the script run
        // in onPageFinished calls.
        webView.addJavascriptInterface(this, "Resize");
        // Subclasses SystemWebViewClient and calls super in the overridden callbacks, so Cordova's
        // own page handling still runs.
        webView.setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) cordovaWebView.getEngine()) {
            /* (non-Javadoc)
             * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation the WebView offers to the app opens a new CordovaWebActivity
                // with the target in the "url" extra. Returning true keeps this view on its
                // current page.
                Intent intent = new Intent(context, CordovaWebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // 页面载入完成后，通过JS取页面高度并回调给fetchHeight
                webView.loadUrl("javascript:Resize.fetchHeight(document.documentElement.scrollHeight)");
                // The swap happens only when the error view currently has a parent; the Cordova
                // view goes back at index 0 and fills the parent.
                if (!isError) {
                    LinearLayout ll = (LinearLayout) mErrorView.getParent();
                    if (ll != null) {
                        ll.removeView(mErrorView);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        ll.addView(cordovaWebView.getView(), 0, layoutParams);
                    }
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Removes every child of the web view's parent, not only the web view, before
                // adding the error view at index 0.
                webParentView = (LinearLayout) cordovaWebView.getView().getParent();
                isError = true;
                if (webParentView != null) {
                    webParentView.removeAllViews();

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    webParentView.addView(mErrorView, 0, layoutParams);
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the URL again on each resume while the fragment is visible, for example when
        // returning from CordovaWebActivity.
        if (isVisible()) cordovaWebView.loadUrl(url);
    }

    /**
     * The WebView invokes this from page script on its own bridge thread, not the UI thread. The
     * height string comes from scrollHeight. The body converts 30 dp to pixels; with a density of
     * 2.0 that gives 60.
     */
    @JavascriptInterface
    public void fetchHeight(String height) {
        // 获取PX值
        int heightPx = (int) (Float.valueOf(30) * getResources().getDisplayMetrics().density);
    }

    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Lets the Cordova view release its engine and plugins before the fragment itself is
        // destroyed.
        cordovaWebView.handleDestroy();
        super.onDestroy();
    }

    /**
     * The plugin that receives activity results; it stays set after a result is delivered.
     */
    protected CordovaPlugin activityResultCallback = null;
    protected boolean activityResultKeepRunning;
    protected boolean keepRunning = true;

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    /**
     * Saves the current keepRunning value into activityResultKeepRunning and clears keepRunning
     * only when a plugin is waiting. It then starts the activity through the fragment, so the
     * result arrives at this fragment's onActivityResult.
     */
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        this.activityResultCallback = command;
        this.activityResultKeepRunning = this.keepRunning;

        if (command != null) {
            this.keepRunning = false;
        }

        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Forwards the result unchanged to the stored plugin, if there is one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        CordovaPlugin callback = this.activityResultCallback;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public Context getContext() {
        return null;
    }

    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {

    }

    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {

    }

    public boolean hasPermission(String permission) {
        return false;
    }

    /**
     * Wraps the host activity as a Context and forwards the activity-result, activity, message and
     * thread-pool calls to the CordovaInterfaceImpl. The permission methods here do nothing, and
     * hasPermission returns false.
     */
    private class CordovaContext extends ContextWrapper implements CordovaInterface {

        CordovaInterface cordova;

        public CordovaContext(Context base, CordovaInterface cordova) {
            super(base);
            this.cordova = cordova;
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            cordova.startActivityForResult(command, intent, requestCode);
        }

        @Override
        public void setActivityResultCallback(CordovaPlugin plugin) {
            cordova.setActivityResultCallback(plugin);
        }

        @Override
        public AppCompatActivity getActivity() {
            return cordova.getActivity();
        }

        @Override
        public Object onMessage(String id, Object data) {
            return cordova.onMessage(id, data);
        }

        @Override
        public ExecutorService getThreadPool() {
            return cordova.getThreadPool();
        }

        @Override
        public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {

        }

        @Override
        public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {

        }

        @Override
        public boolean hasPermission(String permission) {
            return false;
        }

        @Override
        public Context getContext() {
            return null;
        }
    }

}
