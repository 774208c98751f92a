package com.brivetia.terminal20170418.component.main.home.daiban.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import cn.trinea.android.common.util.PreferencesUtils;

import com.brivetia.terminal20170418.BaseFragment;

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
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Hosts the to-do web page in a Cordova web view inside a fragment, and keeps the Cordova
 * activity-result state (callback plugin and keepRunning) on the fragment.
 */
public class DaiBanCordovaFragment extends BaseFragment {

    /**
     * Static, so every instance shares one url; the last value given to the constructor wins.
     */
    private static String url;
    protected CordovaPlugin activityResultCallback = null;
    protected boolean activityResultKeepRunning;
    // Keep app running when pause is received. (default = true)
    // If true, then the JavaScript and native code continue to run in the background
    // when another application (activity) is started.
    protected boolean keepRunning = true;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    public DaiBanCordovaFragment() {
    }

    /**
     * Writes the shared static url, not a per-instance value.
     */
    public DaiBanCordovaFragment(String url) {
        DaiBanCordovaFragment.url = url;
    }

    /**
     * Passes the current static url back in, so this reuses the last url set (null if none was
     * ever set).
     */
    public static DaiBanCordovaFragment newInstance() {
        DaiBanCordovaFragment fragment = new DaiBanCordovaFragment(url);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The host activity must be an AppCompatActivity, or this cast throws ClassCastException.
        CordovaInterfaceImpl cordova = new CordovaInterfaceImpl((AppCompatActivity) getActivity());
        // Cloning the inflater with CordovaContext gives the views inflated from the layout,
        // including the web view, a context that also implements CordovaInterface by delegating to
        // cordova.
        LayoutInflater cordovaInflater = inflater.cloneInContext(new CordovaContext(getActivity(), cordova));
        View view = cordovaInflater.inflate(R.layout.fragment_web_daily, container, false);

        SystemWebView webView;
        webView = (SystemWebView) view.findViewById(R.id.myWebView);
        CordovaWebView cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));//其中myWebView是从Fragment的布局文件中拿到的WebView对象。

        // Config.init and the parser both read the app's Cordova config from the activity; the
        // plugin entries and preferences used by init below come from this parse.
        Config.init(getActivity());
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());

        // init has to run before loadUrl so plugins and preferences are in place when the page
        // starts.
        cordovaWebView.init(cordova, parser.getPluginEntries(), parser.getPreferences());
        // 获取用户名，通过拼接参数保持用户登录状态
        String userName = PreferencesUtils.getString(context, "username");
        // 待办服务的地址
        cordovaWebView.loadUrl("http://workflow.example/apps/b_formnum/index.html?useraccount=" + userName);
        return view;
    }

    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public Context getContext() {
        return null;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode		The request code originally supplied to startActivityForResult(),
     * 							allowing you to identify who this result came from.
     * @param resultCode		The integer result code returned by the child activity through its setResult().
     * @param intent			An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Lets the Fragment handle the result first, then passes it to the waiting plugin, if any.
        super.onActivityResult(requestCode, resultCode, intent);
        // Read once into a local so the null check and the call use the same plugin.
        CordovaPlugin callback = this.activityResultCallback;
        if(callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Launch an activity for which you would like a result when it finished. When this activity exits,
     * your onActivityResult() method will be called.
     *
     * @param command  The command object
     * @param intent   The intent to start
     * @param requestCode  The request code that is passed to callback to identify the activity
     */
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // Keeps keepRunning as it was before this launch in activityResultKeepRunning.
        this.activityResultCallback = command;
        this.activityResultKeepRunning = this.keepRunning;
        // keepRunning is cleared only when a plugin waits for the result; a null command leaves it
        // unchanged.
        if (command != null) {
            this.keepRunning = false;
        }
        // Launching through the Fragment sends the result back to this fragment's
        // onActivityResult, which forwards it to the plugin recorded above.
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Set the plugin to be called when a sub-activity exits.
     *
     * @param plugin    The plugin on which onActivityResult is to be called
     */
    public void setActivityResultCallback(CordovaPlugin plugin) {
        // Only replaces the target of the next forwarded result; null stops forwarding.
        this.activityResultCallback = plugin;
    }

    public boolean hasPermission(String permission) {
        return false;
    }

    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {

    }

    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {

    }

    /**
     * Context wrapper that also acts as the CordovaInterface. Context calls go to base; activity,
     * messages, thread pool and result calls go to cordova. getContext returns null, hasPermission
     * always returns false, and the request methods do nothing.
     */
    private class CordovaContext extends ContextWrapper implements CordovaInterface {

        CordovaInterface cordova;

        /**
         * Base constructor.
         *
         * @param base
         */
        public CordovaContext(Context base, CordovaInterface cordova) {
            super(base);
            this.cordova = cordova;
        }

        /**
         * Goes to the CordovaInterfaceImpl, not to this fragment, so the fragment's
         * activityResultCallback is not set by this path.
         */
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            this.cordova.startActivityForResult(command, intent, requestCode);
        }

        public void setActivityResultCallback(CordovaPlugin plugin) {
            this.cordova.setActivityResultCallback(plugin);
        }

        public AppCompatActivity getActivity() {
            return this.cordova.getActivity();
        }

        public Object onMessage(String id, Object data) {
            return this.cordova.onMessage(id, data);
        }

        public ExecutorService getThreadPool() {
            return this.cordova.getThreadPool();
        }

        public Context getContext() {
            return null;
        }

        public boolean hasPermission(String permission) {
            return false;
        }

        public void requestPermission(CordovaPlugin plugin, int requestCode, String permission){
        }

        public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
        }
    }
}
