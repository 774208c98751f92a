/*
 * Holds one app's catalog, permission and version data, and turns a server JSON reply into such
 * beans. parse walks the "list" array, copies each key that is present and not JSON null through
 * the setters, derives auth from PUBLICSTATE, and returns the beans keyed by their startInfo. Two
 * beans are equal when they share a non-blank appId and the same appType. Fields parse never
 * fills, such as id, user, area, syncState and downloading, keep their defaults until a setter is
 * called.
 */
package com.brivetia.terminal20170418.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用bean
 */
public class BaseAppBean implements Serializable {
    /**
     * 应用类型
     */
    public enum APP_TYPE {
        /**
         * equals compares this value by reference, so two beans with the same appId but different
         * types are not equal.
         */
        NATIVE, WEB, SERVICE
    }

    /**
     * 应用 公开/授权/未授权
     */
    public enum AUTH {
        /**
         * parse derives these from PUBLICSTATE: "0" gives PUBLIC, "1" AUTHED, "2" UNAUTH, and any
         * other non-null value UNAUTH.
         */
        PUBLIC, AUTHED, UNAUTH;
    }

    /**
     * 应用id,唯一
     */
    private String appId;
    /**
     * 应用图标
     */
    private String appIco;
    /**
     * 应用名称
     */
    private String appName;
    /**
     * 应用名称    英文名称
     */
    private String appNameEn;
    /**
     * 应用是否授权,是否公开
     */
    private String publicState;

    /**
     * 应用类型
     */
    private APP_TYPE appType;
    /**
     * 应用授权 公开\授权\未授权
     */
    private AUTH auth;


    /**
     * 应用下载链接
     */
    private String downloadUrl;
    /**
     * 是否最新
     */
    private boolean latest;
    /**
     * 版本号
     */
    private String version;
    /**
     * 版本id
     */
    private int versionCode;
    /**
     * 用户当前版本号
     */
    private int userVersionCode = 0;
    /**
     * 强制升级的目标版本号，默认 1
     */
    private int forceUpdateVersion = 1;
    /**
     * 是否强制更新,默认 0
     */
    private int forceUpdate = 0;
    /**
     * 启动类
     */
    private String startInfo;
    /**
     * Filled by parse from the COMPANY key; stays null when that key is missing or JSON null.
     */
    private String appCompany;
    /**
     * app大小
     */
    private String app_size;
    /**
     * app版本信息发布时间
     */
    private Date date;
    /**
     * 应用简介
     */
    private String appInfo;
    /**
     * 应用类等级
     */
    private int appLevel;
    /**
     * 数据库 id
     */
    int id;
    /**
     * 登录用户账号
     */
    private String user;
    /**
     * 用户所在城市
     */
    private String area;

    /**
     * 同步状态
     */
    private char syncState;
    /**
     * 是否正在下载
     */
    private boolean downloading = false;
    /**
     * 所属业务分类
     */
    private String category;
    /**
     * 认证方式
     */
    private String authType;
    /**
     * 关联系统
     */
    private String sysFlag;
    /**
     * 应用使用人数
     */
    private String usecount;
    /**
     * Filled by parse from the BUSINESS_EN key; stays null when that key is missing or JSON null.
     */
    private String businessEn;
    /**
     * 下载次数
     */
    private int downCount;

    /**
     * Filled by parse from the key "D"; stays 0 when that key is missing or JSON null.
     */
    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    /**
     * startInfo is also the key of the map parse returns, so changing it later does not re-key an
     * entry already in that map.
     */
    public String getStartInfo() {
        return startInfo;
    }

    public void setStartInfo(String startInfo) {
        this.startInfo = startInfo;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppIco() {
        return appIco;
    }

    public void setAppIco(String appIco) {
        this.appIco = appIco;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppNameEn() {
        return appNameEn;
    }

    public void setAppNameEn(String appNameEn) {
        this.appNameEn = appNameEn;
    }

    public String getPublicState() {
        return publicState;
    }

    public void setPublicState(String publicState) {
        this.publicState = publicState;
    }

    public APP_TYPE getAppType() {
        return appType;
    }

    public void setAppType(APP_TYPE appType) {
        this.appType = appType;
    }

    public int getAppLevel() {
        return appLevel;
    }

    public void setAppLevel(int appLevel) {
        this.appLevel = appLevel;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getAppCompany() {
        return appCompany;
    }

    public void setAppCompany(String appCompany) {
        this.appCompany = appCompany;
    }

    public AUTH getAuth() {
        return auth;
    }

    public void setAuth(AUTH auth) {
        this.auth = auth;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isLatest() {
        return latest;
    }

    public void setLatest(boolean latest) {
        this.latest = latest;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * versionCode, userVersionCode, forceUpdateVersion and forceUpdate are only stored here; no
     * method of this class compares them.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getUserVersionCode() {
        return userVersionCode;
    }

    public void setUserVersionCode(int userVersionCode) {
        this.userVersionCode = userVersionCode;
    }

    public int getForceUpdateVersion() {
        return forceUpdateVersion;
    }

    public void setForceUpdateVersion(int forceUpdateVersion) {
        this.forceUpdateVersion = forceUpdateVersion;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * id is package-private, so classes in this package can also write it directly; parse never
     * sets it, leaving 0.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * syncState defaults to the char value zero and, like user, area and downloading, is never set
     * by parse.
     */
    public char getSyncState() {
        return syncState;
    }

    public void setSyncState(char syncState) {
        this.syncState = syncState;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getSysFlag() {
        return sysFlag;
    }

    public void setSysFlag(String sysFlag) {
        this.sysFlag = sysFlag;
    }

    public String getApp_size() {
        return app_size;
    }

    public void setApp_size(String app_size) {
        this.app_size = app_size;
    }

    public String getUsecount() {
        return usecount;
    }

    public void setUsecount(String usecount) {
        this.usecount = usecount;
    }

    public String getBusinessEn() {
        return businessEn;
    }

    public void setBusinessEn(String businessEn) {
        this.businessEn = businessEn;
    }

    /**
     * instanceof lets a subclass instance equal a BaseAppBean with the same appId and appType.
     * Example: appId "a" with WEB on both sides gives true; appId "a" with WEB against NATIVE
     * gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof BaseAppBean)) return false;
        BaseAppBean b = (BaseAppBean) o;
        /** 双方appId都为空或""时视为不相等 */
        if (this.appId == null || "".equals(this.appId)) {
            if (b.appId == null || "".equals(b.appId)) {
                // Reached only for two distinct objects, so two beans with blank ids never match,
                // while a bean still equals itself through the identity check.
                return false;
            }
        }

        // A null or empty appId on only one side compares as not equal, and a null appType only
        // matches a null appType. hashCode is not overridden, so equal beans may hash
        // differently.
        return TextUtils.equals(this.appId, b.appId) && this.appType == b.getAppType();
    }

    @Override
    public String toString() {
        // A null appType prints as null.
        return "BaseAppBean [appId = " + this.appId + ",appName = " + this.appName + ",publicState=" + this.publicState + ",latest=" + this.latest + ",version=" + this.version + ",type=" + this.appType + "]";
    }

    /**
     * Builds one bean per element of the top-level "list" array, keyed by startInfo. A missing or
     * JSON-null key leaves that field at its default. Malformed JSON, a non-object element, or a
     * value of the wrong type for getInt, getLong or getBoolean throws JSONException, and no
     * partial map is returned.
     */
    public static Map<String, BaseAppBean> parse(String json) throws JSONException {
        Map<String, BaseAppBean> alist = new HashMap<String, BaseAppBean>();
        // Null or empty input returns an empty map without parsing, so callers never get null
        // back.
        if (TextUtils.isEmpty(json)) {
            return alist;
        }

        JSONObject data = new JSONObject(json);
        // isNull is true both for a missing key and for JSON null, so a reply without "list" also
        // yields an empty map.
        if (!data.isNull("list")) {
            JSONArray array = data.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws if an element is not an object, for example a bare string
                // in the array.
                JSONObject json1 = array.getJSONObject(i);
                BaseAppBean app = new BaseAppBean();
                if (!json1.isNull("APP_ID")) {
                    app.setAppId(json1.getString("APP_ID"));
                }
                if (!json1.isNull("NAME")) {
                    app.setAppName(json1.getString("NAME"));
                }
                if (!json1.isNull("NAME_EL")) {
                    app.setAppNameEn(json1.getString("NAME_EL"));
                }
                if (!json1.isNull("ICON")) {
                    app.setAppIco(json1.getString("ICON"));
                }
                if (!json1.isNull("DOWNLOADURL")) {
                    String downloadUrl = json1.getString("DOWNLOADURL");
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        downloadUrl.startsWith("http");
                    }
                    // The URL is stored as received, an empty string included.
                    app.setDownloadUrl(downloadUrl);

                }
                if (!json1.isNull("STARTINFO")) {
                    app.setStartInfo(json1.getString("STARTINFO"));
                }
                if (!json1.isNull("COMPANY")) {
                    app.setAppCompany(json1.getString("COMPANY"));
                }
                if (!json1.isNull("PUBLICSTATE")) {
                    // A provisional value: "0" gives PUBLIC and anything else UNAUTH. For "3" the
                    // later PUBLICSTATE check matches nothing, so UNAUTH from here is the final
                    // result.
                    app.setAuth("0".equals(json1.getString("PUBLICSTATE")) ? AUTH.PUBLIC : AUTH.UNAUTH);
                }
                if (!json1.isNull("APPLEVEL")) {
                    // getInt truncates a fractional number, so 2.9 becomes 2, and accepts numeric
                    // text such as "2"; other text throws JSONException.
                    app.setAppLevel(json1.getInt("APPLEVEL"));
                }
                if (!json1.isNull("TYPE")) {
                    // Matching is exact and case-sensitive, so "web" or an unknown value leaves
                    // appType null, and such a bean then equals only beans whose appType is also
                    // null.
                    String type = json1.getString("TYPE");
                    if ("NATIVE".equals(type)) {
                        app.setAppType(APP_TYPE.NATIVE);
                    } else if ("WEB".equals(type)) {
                        app.setAppType(APP_TYPE.WEB);
                    } else if ("SERVICE".equals(type)) {
                        app.setAppType(BaseAppBean.APP_TYPE.SERVICE);
                    }
                }
                if (!json1.isNull("ADDSTATE")) {
                    json1.getBoolean("ADDSTATE");
                }
                if (!json1.isNull("NEW")) {
                    // getBoolean accepts a JSON boolean or the text "true"/"false"; a number such
                    // as 1 throws JSONException.
                    app.setLatest(json1.getBoolean("NEW"));
                }
                if (!json1.isNull("VERSION")) {
                    app.setVersion(json1.getString("VERSION"));
                }
                if (!json1.isNull("VERSION_CODE")) {
                    app.setVersionCode(json1.getInt("VERSION_CODE"));
                }
                if (!json1.isNull("USE_VERSION_CODE")) {
                    app.setUserVersionCode(json1.getInt("USE_VERSION_CODE"));
                }
                if (!json1.isNull("FORCE_UPDATE_BEFORE")) {
                    // When these keys are absent the field defaults remain: forceUpdateVersion 1
                    // and forceUpdate 0.
                    app.setForceUpdateVersion(json1.getInt("FORCE_UPDATE_BEFORE"));
                }
                if (!json1.isNull("FORCE_UPDATE")) {
                    app.setForceUpdate(json1.getInt("FORCE_UPDATE"));
                }
                if (!json1.isNull("UPDATE_DATE")) {
                    // The value is read as milliseconds since the epoch, so 0 gives the epoch
                    // itself and 1000 one second after it.
                    long dateLong = json1.getLong("UPDATE_DATE");
                    app.setDate(new Date(dateLong));
                }
                if (!json1.isNull("INFO")) {
                    app.setAppInfo(json1.getString("INFO"));
                }
                if (!json1.isNull("D")) {
                    app.setDownCount(json1.getInt("D"));
                }
                if (!json1.isNull("CATEGORY")) {
                    app.setCategory(json1.getString("CATEGORY"));
                }
                // A row without PUBLICSTATE leaves publicState null and keeps the earlier auth.
                // The value set here overrides the
                // auth chosen at 506, so "1" ends as AUTHED, not UNAUTH.
                String pubstate = json1.isNull("PUBLICSTATE") ? null : json1.getString("PUBLICSTATE");
                app.setPublicState(pubstate);
                if ("0".equals(pubstate)) {
                    app.setAuth(AUTH.PUBLIC);
                } else if ("1".equals(pubstate)) {
                    app.setAuth(AUTH.AUTHED);
                } else if ("2".equals(pubstate)) {
                    app.setAuth(AUTH.UNAUTH);
                }
                if (!json1.isNull("USE_4A_AUTHEN")) {
                    // The integer is stored as its decimal text: 1 becomes "1". A numeric string
                    // such as "1" is accepted too, while non-numeric text throws JSONException.
                    app.setAuthType(String.valueOf(json1.getInt("USE_4A_AUTHEN")));
                }
                if (!json1.isNull("RELATED_SYSTEM")) {
                    app.setSysFlag(json1.getString("RELATED_SYSTEM"));
                }
                if (!json1.isNull("USECOUNT")) {
                    // getString turns a number into its text, so USECOUNT 12 is stored as "12";
                    // APP_SIZE below is read the same way.
                    app.setUsecount(json1.getString("USECOUNT"));
                }
                if (!json1.isNull("APP_SIZE")) {
                    app.setApp_size(json1.getString("APP_SIZE"));
                }
                if (!json1.isNull("BUSINESS_EN")) {
                    app.setBusinessEn(json1.getString("BUSINESS_EN"));
                }
                // A row without STARTINFO is stored under the null key. A later row with the same
                // startInfo replaces the earlier one, so two such rows leave one entry. HashMap
                // order does not follow the array order.
                alist.put(app.getStartInfo(), app);
            }
        }
        return alist;
    }


}
