package com.renvovan.rainbowchat.http.logic.dto;

import java.io.Serializable;

/**
 * 用户注册信息.
 */
public class UserRegisterDTO implements Serializable
{
	private String user_uid;
	private String nickname;
	private String user_mail;
	private String user_psw;
	/** "1"男，"0"女 */
	private String user_sex;

	/**
	 * nickname and user_sex have setters but no getters. They leave this object only when it is
	 * serialized as a whole.
	 */
	public String getUser_uid() {
		return user_uid;
	}
	public void setUser_uid(String user_uid) {
		this.user_uid = user_uid;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUser_mail() {
		return user_mail;
	}
	public void setUser_mail(String user_mail) {
		this.user_mail = user_mail;
	}
	public String getUser_psw() {
		return user_psw;
	}
	public void setUser_psw(String user_psw) {
		this.user_psw = user_psw;
	}
	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}
}
