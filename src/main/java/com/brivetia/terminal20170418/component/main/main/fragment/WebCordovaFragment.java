/*
 * Hosts a Cordova web view inside a fragment and exposes a small JavaScript bridge. onCreate
 * restores the url, sets window flags and parses the Cordova config into preferences and plugin
 * entries. onCreateView needs those values: it inflates the layout through a CordovaContext
 * wrapper, builds a CordovaWebViewImpl over the SystemWebView, initializes it with the parsed
 * plugins, configures JavaScript and loads the url. Activity results are routed to the plugin
 * recorded by startActivityForResult or setActivityResultCallback.
 */
package com.brivetia.terminal20170418.component.main.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import androidx.appcompat.app.AppCompatActivity;

import cn.trinea.android.common.util.PreferencesUtils;

import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.component.main.main.GMTwebactivity;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class WebCordovaFragment extends BaseFragment {
    /**
     * Holds the value keepRunning had when a plugin last started an activity for a result.
     */
    protected boolean activityResultKeepRunning;
    protected Context mContext;
    /**
     * The plugin that onActivityResult forwards results to; it is replaced on each
     * startActivityForResult call.
     */
    protected CordovaPlugin activityResultCallback = null;
    protected ArrayList<PluginEntry> mPluginEntries;
    protected boolean keepRunning = true;
    protected ConfigXmlParser mParser;
    protected CordovaPreferences preferences;
    private String url;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    WebSettings webSettings;

    public WebCordovaFragment() {
        super();
    }

    /**
     * The url is kept only in the field, so a fragment re-created through the no-argument
     * constructor gets it back from saved state in onCreate.
     */
    @SuppressLint("ValidFragment")
    public WebCordovaFragment(String url) {
        super();
        this.url = url;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the current url when the bundle has no "url" entry.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url", url);
        }
        getActivity().getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The soft keyboard is kept hidden when the window is shown.
        getActivity()
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before onCreateView, because appView.init reads mPluginEntries and preferences.
        loadConfig();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }

    /**
     * Parses the activity's Cordova config, then lays the launching intent's extras over the
     * preferences so those extras can override configured values.
     */
    private void loadConfig() {
        mParser = new ConfigXmlParser();
        mParser.parse(getActivity());
        preferences = mParser.getPreferences();
        preferences.setPreferencesBundle(getActivity().getIntent().getExtras());
        mPluginEntries = mParser.getPluginEntries();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The host activity is cast to AppCompatActivity, so hosting this fragment in any other
        // activity type throws a ClassCastException.
        CordovaInterfaceImpl cordova = new CordovaInterfaceImpl((AppCompatActivity) getActivity());
        CordovaContext cordovaContext = new CordovaContext(getActivity(),
                cordova);
        // Cloning the inflater with CordovaContext means the SystemWebView is built with a context
        // that also implements CordovaInterface.
        LayoutInflater mLayoutInflater = inflater.cloneInContext(cordovaContext);
        View mView = mLayoutInflater.inflate(R.layout.fragment_web_daily,container, false);
        // 根据id在布局中找到控件对象
        SystemWebView webView=mView.findViewById(R.id.myWebView);
        CordovaWebView appView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
        // Initialization comes before loadUrl so the plugins and preferences are in place when the
        // page loads.
        appView.init(cordova, mPluginEntries, preferences);
        webViewSet(webView);
        appView.loadUrl(url);
        return mView;
    }

    private void webViewSet(SystemWebView webView) {
        webSettings=webView.getSettings();
        // The bridge object is reachable from page scripts under the name "getAndroidInfo".
        webView.addJavascriptInterface(new AndroidGetAndroidInfo(), "getAndroidInfo");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
    }

    public Object onMessage(String id, Object data) {
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    /**
     * Records the plugin for the result and saves keepRunning; with a non-null plugin, keepRunning
     * is set to false before the activity starts.
     */
    public void startActivityForResult(CordovaPlugin command, Intent intent,
                                       int requestCode) {
        this.activityResultCallback = command;
        this.activityResultKeepRunning = this.keepRunning;
        if (command != null) {
            this.keepRunning = false;
        }

        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Read into a local once, then used only when non-null; without a recorded plugin the
        // result is just passed to the superclass.
        CordovaPlugin callback = this.activityResultCallback;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Returns null instead of the attached context; the context from onAttach is kept in mContext.
     */
    @Override
    public Context getContext() {
        return null;
    }

    /**
     * Always reports the permission as not granted, and the two request methods below do nothing.
     */
    public boolean hasPermission(String permission) {
        return false;
    }

    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {

    }

    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {

    }

    public class AndroidGetAndroidInfo {

        @JavascriptInterface
        public String getSessionId() {
            System.out.println("JS调用了获取uuid方法");
            // Returns the "sessionid" string stored in the default preferences to the calling
            // script.
            String sessionid =PreferencesUtils.getString(getActivity(), "sessionid");
            return sessionid;
        }
        @JavascriptInterface
        public void startWeb(String url) {
            System.out.println("JS调用了获取startWeb方法" + url);

            // Opens GMTwebactivity on a path under the app's storage folder, e.g. url
            // "a/index.html" gives APP_SDCARD_DIR + "/www/update/a/index.html".
            Intent intent = new Intent(getActivity(), GMTwebactivity.class);
            intent.putExtra("url", BaseApplication.APP_SDCARD_DIR
                    + "/www/update/" + url);
            startActivity(intent);

        }

    }

    /**
     * Wraps the activity as a Context and passes every CordovaInterface call to the given cordova
     * instance, except the context and permission methods, which return fixed values.
     */
    private class CordovaContext extends ContextWrapper implements
            CordovaInterface {

        CordovaInterface cordova;

        public CordovaContext(Context base, CordovaInterface cordova) {
            super(base);
            this.cordova = cordova;
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent,
                                           int requestCode) {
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

        /**
         * Returns null like the fragment's own override, not the wrapped base context.
         */
        @Override
        public Context getContext() {
            return null;
        }

        @Override
        public boolean hasPermission(String permission) {
            return false;
        }

        @Override
        public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {

        }

        @Override
        public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {

        }
    }
}
