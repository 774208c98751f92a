/*
 * Holds the signed-in user's profile as stored in JSON under the userInfoCacheKey preference. The
 * fragment reads it with Gson and sends companyid as the request's cityId. It also re-serializes a
 * copy with new extraData for WebActivity.
 */
package com.caldanor.zsyw.apps;

import java.util.List;

/**
 * 用户个人信息类
 */

public class UserInfo {

    /**
     * Field names, including the capitalised EOMS ones, are the JSON keys for the reflective Gson
     * parse. Keys missing from the JSON leave booleans false, ints 0 and objects null.
     */
    private boolean openVideo;//是否允许打开视频
    private String account;
    private String password;
    private String EOMSUserId;
    private String EOMSUserName;
    private String EOMSLloginId;
    private String EOMSZdw;
    private String userMobile;
    private String EOMSIsBj;
    /**
     * The fragment overwrites this before the object is re-serialized into the intent for
     * WebActivity.
     */
    private String extraData;//扩展

    private String useraccount;

    /**
     * Sent as cityId in the work request body; a cached user without this key sends 0.
     */
    private int companyid;

    public boolean isOpenVideo() {
        return openVideo;
    }

    public void setOpenVideo(boolean openVideo) {
        this.openVideo = openVideo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEOMSUserId() {
        return EOMSUserId;
    }

    public void setEOMSUserId(String EOMSUserId) {
        this.EOMSUserId = EOMSUserId;
    }

    public String getEOMSUserName() {
        return EOMSUserName;
    }

    public void setEOMSUserName(String EOMSUserName) {
        this.EOMSUserName = EOMSUserName;
    }

    public String getEOMSLloginId() {
        return EOMSLloginId;
    }

    public void setEOMSLloginId(String EOMSLloginId) {
        this.EOMSLloginId = EOMSLloginId;
    }

    public String getEOMSZdw() {
        return EOMSZdw;
    }

    public void setEOMSZdw(String EOMSZdw) {
        this.EOMSZdw = EOMSZdw;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getEOMSIsBj() {
        return EOMSIsBj;
    }

    public void setEOMSIsBj(String EOMSIsBj) {
        this.EOMSIsBj = EOMSIsBj;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }


    private int userid;
    /**
     * List of role strings; it is null when the cached JSON has no userrole key.
     */
    private List<String> userrole;

    public String getUseraccount() {
        return useraccount;
    }

    public void setUseraccount(String useraccount) {
        this.useraccount = useraccount;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public List<String> getUserrole() {
        return userrole;
    }

    public void setUserrole(List<String> userrole) {
        this.userrole = userrole;
    }
}
