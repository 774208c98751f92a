package com.brivetia.terminal20170418.beans;

/**
 * 登录返回中的用户信息摘要
 */
public class InfoBean {

	/**
	 * Filled through setters from the login response; this class offers no getters.
	 */
	private String token;
	private String userArea;
	private String userName;
	/**
	 * code is a string here, while OrgUserInfo keeps its code as an int.
	 */
	private String code;
	private String psw;
	private String companyName;
	private String userInfo;

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserArea(String userArea) {
		this.userArea = userArea;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}
}
