/*
 * Describes a terminal upgrade offer and builds it from the server's JSON reply. parse returns
 * null for empty input, for a reply carrying a "result" key, for a reply lacking VERSIONCODE or
 * DOWNLOADURL, and for any parse failure. Otherwise every optional field is filled in, using ""
 * when the key is absent. As a result, any non-null Update has a version code and a download URL.
 */
package com.brivetia.terminal20170418.beans;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 终端升级实体类
 */
public class Update implements Serializable {
	private int versionCode;// 版本号，此为服务端用作标识是否需要升级的
	private String versionName;// 用于显示最新版本是啥
	private String downloadUrl;// 下载地址
	private String updateLog;// 升级功能说明
	private String time;// 服务器当前时间
	private String isforsupdate;//是否强制更新
	private String match_value;//匹配值
	private String match_type;//当强制更新为1时起作用，0匹配，1不匹配
	private String version_type;//版本类型AP BP
	public static final String UTF8 = "UTF-8";
	   
	
public String getVersion_type() {
		return version_type;
	}

	public void setVersion_type(String version_type) {
		this.version_type = version_type;
	}

public String getMatch_value() {
		return match_value;
	}

	public void setMatch_value(String match_value) {
		this.match_value = match_value;
	}

	public String getMatch_type() {
		return match_type;
	}

	public void setMatch_type(String match_type) {
		this.match_type = match_type;
	}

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
	 * 转换升级实体对象
	 * 
	 * @param resp
	 * @return 解析失败时为null
	 * @throws IOException
	 */
	public static Update parse(String resp) throws IOException {
		if (StringUtils.isEmpty(resp)) {
			return null;
		}
		Update update = null;
		JSONObject json;
		try {
			json = new JSONObject(resp);
			// Any non-null "result" member is treated as a reply without an update and yields
			// null, with nothing logged.
			if (!json.isNull("result")) {
				return null;
			}
			update = new Update();
			String downloadUrl = null;
			// Both keys must be present and non-null. If either is missing, the bare Exception
			// thrown here is caught below, so the call ends in null rather than propagating an
			// error.
			if (!json.isNull("VERSIONCODE") && !json.isNull("DOWNLOADURL")) {
				downloadUrl = json.getString("DOWNLOADURL");
				update.setVersionCode(json.getInt("VERSIONCODE"));
				update.setDownloadUrl(downloadUrl);
			} else {
				throw new Exception();
			}
			// Optional fields default to "" instead of null, so their getters return empty text
			// when the server omits them.
			update.setVersionName(json.isNull("VERSIONNAME") ? ""
					: json.getString("VERSIONNAME"));
			update.setUpdateLog(json.isNull("UPDATELOG") ? "" : json
					.getString("UPDATELOG"));
			update.setTime(json.isNull("TIME") ? "" : json.getString("TIME"));
			update.setIsforsupdate(json.isNull("ISFORCEUPDATE") ? ""
					: json.getString("ISFORCEUPDATE"));
			update.setVersion_type(json.isNull("VERSION_TYPE") ? ""
					: json.getString("VERSION_TYPE"));
			update.setMatch_value(json.isNull("MATCH_VALUE") ? ""
					: json.getString("MATCH_VALUE"));
			update.setMatch_type(json.isNull("MATCH_TYPE") ? ""
					: json.getString("MATCH_TYPE"));
		} catch (Exception e) {
			e.printStackTrace();
			update = null;
		}
		return update;
	}
}
