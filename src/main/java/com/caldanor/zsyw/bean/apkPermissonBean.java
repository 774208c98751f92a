package com.caldanor.zsyw.bean;

/**
 * 应用权限申请记录
 */
public class apkPermissonBean {

    /**
     * This class has only getters, so the fields are filled reflectively by name and names such as
     * audit_status must stay as written.
     */
    private String appId;
    private String appName;
    private String account;
    private String accountName;
    private String applydate;
    private String audit_status;
    private String audit_date;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAccount() {
        return account;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getApplydate() {
        return applydate;
    }

    public String getAudit_status() {
        return audit_status;
    }

    public String getAudit_date() {
        return audit_date;
    }
}
