/*
 * Carries the data for acting on a friend request: uid and mail of the requester and of the
 * current user handling it, plus that user's nickname for display. All fields start as null and
 * are set through setters.
 */
package com.renvovan.rainbowchat.im.dto;

import java.io.Serializable;

public class CMDBody4ProcessFriendRequest implements Serializable {
	
	/** 对方（来源，发请求的人）的UID */
	protected String srcUserUid = null;
	
	/** 对方（来源，发请求的人）的邮箱 */
	protected String srcUserMail = null;
	
	/** 当前处理人的uid(当前登陆用户的uid即可) */
	protected String localUserUid = null;
	/** 当前处理人的邮箱(当前登陆用户的邮箱即可) */
	protected String localUserMail = null;
	
	/** 用于展示时使用的处理人的昵称 */
	protected String localUserNickName = null;
	
	public String getSrcUserUid() {
		return srcUserUid;
	}

	public void setSrcUserUid(String srcUserUid) {
		this.srcUserUid = srcUserUid;
	}

	public String getLocalUserUid() {
		return localUserUid;
	}

	public void setLocalUserUid(String localUserUid) {
		this.localUserUid = localUserUid;
	}
	
		public String getSrcUserMail() {
		return srcUserMail;
	}

	public void setSrcUserMail(String srcUserMail) {
		this.srcUserMail = srcUserMail;
	}

	public String getLocalUserMail() {
		return localUserMail;
	}

	public void setLocalUserMail(String localUserMail) {
		this.localUserMail = localUserMail;
	}

	public String getLocalUserNickName() {
		return localUserNickName;
	}

	public void setLocalUserNickName(String localUserNickName) {
		this.localUserNickName = localUserNickName;
	}

	/**
	 * 重写toString方法，一般用于打印此对象信息时.
	 */
	@Override
	public String toString()
	{
		// Prints only the two uids; mails and nickname are left out, and a null uid prints as
		// "null".
		return "srcUserUid=" + srcUserUid + ",localUserUid="+localUserUid;
	}

	
}
