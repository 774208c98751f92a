package com.zenritor.network.sdk.bean;

import java.io.Serializable;

/**
 * 接入方应用的认证信息，以json传给组网内核App
 */
public class AppAuthInfo implements Serializable {

    /**
     * Changing this id makes instances serialized under the old id fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String appKey; //接入方appKey
    /**
     * Only appKey and appSecret have getters here; the other three fields are set-only.
     */
    private String appSecret; //接入方appSecret
    private String sessionId; //用户登陆后的sessionId
    private String appSha1; //接入方应用签名SHA1
    private String packageName; //接入方应用包名

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAppSha1(String appSha1) {
        this.appSha1 = appSha1;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
