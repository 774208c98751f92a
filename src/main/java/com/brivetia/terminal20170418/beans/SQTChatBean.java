/*
 * Plain holder for two strings, __gid__ and __gname__, each stored and returned unchanged by its
 * accessor pair.
 */
package com.brivetia.terminal20170418.beans;

public class SQTChatBean {
	private String __gid__;
	private String __gname__;

	public String get__gid__() {
		return __gid__;
	}

	public void set__gid__(String __gid__) {
		this.__gid__ = __gid__;
	}

	public String get__gname__() {
		return __gname__;
	}

	public void set__gname__(String __gname__) {
		this.__gname__ = __gname__;
	}
	
}
