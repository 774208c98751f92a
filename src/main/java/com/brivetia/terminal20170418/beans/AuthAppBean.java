/*
 * Mutable pair of an app id and its BaseAppBean.APP_TYPE, the same two values BaseAppBean.equals
 * compares.
 */
package com.brivetia.terminal20170418.beans;

public class AuthAppBean {
    private String appId;
    private BaseAppBean.APP_TYPE appType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public BaseAppBean.APP_TYPE getAppType() {
        return appType;
    }

    public void setAppType(BaseAppBean.APP_TYPE appType) {
        this.appType = appType;
    }
}
