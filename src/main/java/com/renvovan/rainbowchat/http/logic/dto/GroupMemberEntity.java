package com.renvovan.rainbowchat.http.logic.dto;

import java.io.Serializable;

/**
 * 群成员对象（服务端JSON的键名即字段名）.
 */
public class GroupMemberEntity implements Serializable
{
	private String g_id;
	private String user_uid;
	private String nickname;
	/** 成员在本群内的昵称，可能为null */
	private String nickname_ingroup;
	private String userAvatarFileName;

	/** 仅用于界面上的选中状态，不参与网络传输 */
	private transient boolean selected = false;

	public String getG_id() {
		return g_id;
	}
	public void setG_id(String g_id) {
		this.g_id = g_id;
	}
	public String getUser_uid() {
		return user_uid;
	}
	public void setUser_uid(String user_uid) {
		this.user_uid = user_uid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	/**
	 * May be null. There is no setter, so the value only comes from the server JSON.
	 */
	public String getNickname_ingroup() {
		return nickname_ingroup;
	}
	public String getUserAvatarFileName() {
		return userAvatarFileName;
	}
	public void setUserAvatarFileName(String userAvatarFileName) {
		this.userAvatarFileName = userAvatarFileName;
	}
	/**
	 * Transient, so Java serialization and Gson both skip it. A copy restored either way starts
	 * unselected.
	 */
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
