package com.caldanor.zsyw.framework.upgrade.bean;

/**
 * 升级接口返回的版本信息
 */
public class Version {
	/**
	 * The fields are public and read or written directly, with no accessors.
	 */
	public int code;
	public String name;
	public String feature;
	public String targetUrl;
	public String uptime;

	@Override
	public String toString() {
		return "Version [code=" + code + ", name=" + name + ", feature=" + feature + ", targetUrl=" + targetUrl
				+ ", uptime=" + uptime + "]";
	}
}
