/*
 * Serializable holder pairing an app id with its subscription flag, both kept as strings with a
 * getter and setter each.
 */
package com.brivetia.terminal20170418.component.main.home.myapp.bean;

import java.io.Serializable;

public class IsDingYueBean implements Serializable {
	private String appID;//app
	private String subscribe;//是否订阅
	public String getAppID() {
		return appID;
	}
	public void setAppID(String appID) {
		this.appID = appID;
	}
	public String getSubscribe() {
		return subscribe;
	}
	public void setSubscribe(String subscribe) {
		this.subscribe = subscribe;
	}
}
