/*
 * Process-wide singleton that collects the caller's app credentials plus person and network
 * key-value maps, then opens screens of the core networking app. Setters return the instance for
 * chaining and only store values. initialize fills a missing key and secret from manifest metadata
 * and records the app's signature SHA-1 and package name. Each launch method first runs the
 * install check and returns quietly if the core app is missing; otherwise it serialises the stored
 * state to JSON and calls a launchCoreApp overload with a fixed action id.
 */
package com.zenritor.network.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenritor.network.sdk.bean.AppAuthInfo;
import com.zenritor.network.sdk.util.AppUtil;
import com.zenritor.network.sdk.util.SignatureUtil;

import java.util.HashMap;

public final class NetworkSdk extends BaseCoreLauncher {

    private final Gson gson = new Gson();

    private static NetworkSdk instance;
    /**
     * Serialised as the auth-info extra on every launch; it is filled piece by piece by the
     * setters and initialize.
     */
    private final AppAuthInfo appAuthInfo = new AppAuthInfo();
    /**
     * Stored by reference: setPersonInfo keeps the caller's map, so later changes on either side
     * appear in the next launch, and addPersonInfo writes into that same map.
     */
    private HashMap<String, String> personMap;
    private HashMap<String, String> networkMap;
    private String httpHost;

    /**
     * Request code for the design screen; match it in onActivityResult.
     */
    public static final int REQUEST_NETWORK_DESIGN = 9875;

    public static synchronized NetworkSdk getInstance() {
        if (instance == null) instance = new NetworkSdk();
        return instance;
    }

    /**
     * 设置用户账号系统的服务接口Host（域名或IP地址+端口号）
     * @param httpHost 接口地址hostname
     * @return NetworkSdk对象
     */
    @Deprecated
    public NetworkSdk setHttpHost(String httpHost) {
        this.httpHost = httpHost;
        return this;
    }

    /**
     * 设置用户登陆后的sessionId
     * @param appSessionId 用户登陆后的sessionId
     * @return NetworkSdk对象
     */
    @Deprecated
    public NetworkSdk setAppSessionId(String appSessionId) {
        appAuthInfo.setSessionId(appSessionId);
        return this;
    }

    public NetworkSdk setAppKey(String appKey) {
        appAuthInfo.setAppKey(appKey);
        return this;
    }

    public NetworkSdk setAppSecret(String appSecret) {
        appAuthInfo.setAppSecret(appSecret);
        return this;
    }

    /**
     * 组网功能SDK初始化，初始化主要传递接入方的应用信息，
     * 在未手动配置时默认使用SDK使用方Manifest配置文件中的<NETWORK_SDK_APP_KEY,NETWORK_SDK_APP_SECRET>键值作为appKey和appSecret。
     * @param context 组网SDK使用方应用程序上下文
     */
    public void initialize(Context context) {
        // Only empty values are filled, so setAppKey or setAppSecret called before initialize take
        // precedence over the manifest, and calls made after it overwrite whatever it set.
        if (TextUtils.isEmpty(appAuthInfo.getAppKey())) {
            appAuthInfo.setAppKey(AppUtil.getAppMetaData(context, "NETWORK_SDK_APP_KEY"));
        }
        if (TextUtils.isEmpty(appAuthInfo.getAppSecret())) {
            appAuthInfo.setAppSecret(AppUtil.getAppMetaData(context, "NETWORK_SDK_APP_SECRET"));
        }
        // Signature SHA-1 and package name are set only here, so any launch before initialize
        // sends auth info without them.
        appAuthInfo.setAppSha1(SignatureUtil.getSha1(context));
        appAuthInfo.setPackageName(AppUtil.getPackageName(context));
    }

    public NetworkSdk setPersonInfo(HashMap<String, String> personInfo) {
        this.personMap = personInfo;
        return this;
    }

    public NetworkSdk addPersonInfo(String key, String value) {
        if (personMap == null) personMap = new HashMap<>();
        personMap.put(key, value);
        return this;
    }

    public NetworkSdk setNetworkInfo(HashMap<String, String> networkInfo) {
        this.networkMap = networkInfo;
        return this;
    }

    public NetworkSdk addNetworkInfo(String key, String value) {
        if (networkMap == null) networkMap = new HashMap<>();
        networkMap.put(key, value);
        return this;
    }

    public void launchNetworkDesign(Activity activity) {
        if (!ensureCoreAppExisted(activity)) return;
        // Gson serialises an unset map as the text "null" rather than omitting it.
        launchCoreApp(activity, 1, httpHost, gson.toJson(appAuthInfo), gson.toJson(personMap), gson.toJson(networkMap));
    }

    public void launchNetworkRecords(Activity activity) {
        if (!ensureCoreAppExisted(activity)) return;
        launchCoreApp(activity, 2, httpHost, gson.toJson(appAuthInfo), gson.toJson(personMap));
    }

    /**
     * Shows one report by id; unlike the other launches, it sends no action id.
     */
    public void launchNetwordDetail(Activity activity, long reportId) {
        if (!ensureCoreAppExisted(activity)) return;
        launchCoreApp(activity, httpHost, gson.toJson(appAuthInfo), gson.toJson(personMap), reportId);
    }

    public void launchAccessPointTest(Activity activity) {
        if (!ensureCoreAppExisted(activity)) return;
        launchCoreApp(activity, 3, httpHost, gson.toJson(appAuthInfo), gson.toJson(personMap));
    }



    private NetworkSdk() {
    }

}
