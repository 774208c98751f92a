/*
 * Plain data holder for one application entry, with a private string field plus a getter and
 * setter for every attribute, such as id, version, Chinese and English names, company, upload
 * time, icon path and size. No field has a default, so each getter returns null until its setter
 * has been called.
 */
package com.caldanor.zsyw.repository.manage.respxml;

public class AppItemInfo {

	private String app_id;

	private String version;

	private String app_name_cn;

	private String app_name_en;

	private String app_company;

	/**
	 * Upload time is kept as text; no date parsing or format check happens here.
	 */
	private String upload_time;

	private String icon_path;

	private String prgm_file_id;

	/**
	 * Size is also a string, so callers must parse it before doing any arithmetic or comparison.
	 */
	private String size;

	private String applevel;

	private String versionremark;

	public String getApp_id() {
		return app_id;
	}

	/**
	 * Setters store values exactly as given, with no null or format checks, so getters return
	 * whatever was last set.
	 */
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getApp_name_cn() {
		return app_name_cn;
	}

	public void setApp_name_cn(String app_name_cn) {
		this.app_name_cn = app_name_cn;
	}

	public String getApp_name_en() {
		return app_name_en;
	}

	public void setApp_name_en(String app_name_en) {
		this.app_name_en = app_name_en;
	}

	public String getApp_company() {
		return app_company;
	}

	public void setApp_company(String app_company) {
		this.app_company = app_company;
	}

	public String getUpload_time() {
		return upload_time;
	}

	public void setUpload_time(String upload_time) {
		this.upload_time = upload_time;
	}

	public String getIcon_path() {
		return icon_path;
	}

	public void setIcon_path(String icon_path) {
		this.icon_path = icon_path;
	}

	public String getPrgm_file_id() {
		return prgm_file_id;
	}

	public void setPrgm_file_id(String prgm_file_id) {
		this.prgm_file_id = prgm_file_id;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getApplevel() {
		return applevel;
	}

	public void setApplevel(String applevel) {
		this.applevel = applevel;
	}

	public String getVersionremark() {
		return versionremark;
	}

	public void setVersionremark(String versionremark) {
		this.versionremark = versionremark;
	}

}
