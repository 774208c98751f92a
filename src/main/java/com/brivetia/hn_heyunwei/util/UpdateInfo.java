/*
 * Holds update details taken from a server JSON reply. parse returns null for blank input, for a
 * reply with a non-null "result" key, and for any parse failure. Otherwise it returns a filled
 * instance with missing optional text fields set to empty strings.
 */
package com.brivetia.hn_heyunwei.util;

import caldanor.bjzx.plugins.intent.TextUtil;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * <br/>
 * <br/>描述：UpdateInfo
 **/
public class UpdateInfo implements Serializable {
    public static final String UTF8 = "UTF-8";
    /**
     * Raw ISFORCEUPDATE text, or an empty string when absent; nothing in this class interprets it.
     */
    private String isforsupdate;
    // 版本号
    private int versionCode;
    // 版本名称
    private String versionName;
    // 下载地址
    private String downloadUrl;
    // 更新日志
    private String updateLog;
    // 日期
    private String time;

    public String getIsforsupdate() {
        return isforsupdate;
    }

    public void setIsforsupdate(String isforsupdate) {
        this.isforsupdate = isforsupdate;
    }


    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * json解析
     *
     * @param json
     * @return 返回空  无更新    或返回新的更新对象
     */
    public static UpdateInfo parse(String json) throws IOException {
        // Blank input counts as no update.
        if (TextUtil.isNull(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // A non-null "result" key means there is no update, so parse returns null before
            // reading the other fields; for example, {"result":"none"} gives null.
            if (!obj.isNull("result")) {
                return null;
            }
            UpdateInfo info = new UpdateInfo();
            // A missing or JSON-null VERSIONCODE or DOWNLOADURL throws into the catch below, so
            // the caller gets null just as when there is no update.
            if (obj.isNull("VERSIONCODE") || obj.isNull("DOWNLOADURL")) {
                throw new Exception();
            }
            String url = obj.getString("DOWNLOADURL");
            // getInt also accepts numeric strings such as "12"; a non-numeric value throws
            // JSONException and ends in null.
            info.setVersionCode(obj.getInt("VERSIONCODE"));
            info.setDownloadUrl(url);
            // Optional fields become an empty string when absent or JSON-null.
            info.setVersionName(obj.isNull("VERSIONNAME") ? "" : obj.getString("VERSIONNAME"));
            info.setUpdateLog(obj.isNull("UPDATELOG") ? "" : obj.getString("UPDATELOG"));
            info.setTime(obj.isNull("TIME") ? "" : obj.getString("TIME"));
            info.setIsforsupdate(obj.isNull("ISFORCEUPDATE") ? "" : obj.getString("ISFORCEUPDATE"));
            // 返回结果
            return info;
        } catch (Exception e) {
            // Every failure is printed here and swallowed, so callers cannot tell a broken reply
            // from a reply with no update.
            e.printStackTrace();

        }
        return null;
    }
}
