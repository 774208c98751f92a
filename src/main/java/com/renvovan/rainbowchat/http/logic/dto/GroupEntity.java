/*
 * Holds one chat group's data as plain strings: id, status, name, owner, member counts, the notice
 * with its update details, creation time, and the current user's membership and in-group nickname.
 * update() refreshes an existing instance from a newer one by copying a chosen subset of fields
 * and leaving the rest untouched. Both the instance method and the static isWorldChat test the id
 * against the "-1" constant, so a group with that id is treated as the world channel.
 */
package com.renvovan.rainbowchat.http.logic.dto;

import java.io.Serializable;

/**
 * 群对象.
 */
public class GroupEntity implements Serializable{

	/**
	 * 世界频道的群id
	 */
	public final static  String DEFAULT_GROUP_ID_FOR_BBS = "-1";
	
	/**
	 * Group id kept as a string; isWorldChat() compares it to DEFAULT_GROUP_ID_FOR_BBS, so only
	 * the exact text "-1" marks the world channel, and null never does.
	 */
	private String g_id;
	private String g_status;
	private String g_name;
	private String g_owner_user_uid;
	private String g_owner_name;
	private String g_member_count;
	private String max_member_count;
	// 群公告
	private String g_notice;
	/** 群公告更新时间 */
	private String g_notice_updatetime;
	/** 群公告更新人的uid */
	private String g_notice_updateuid;
	/** 群公告更新人的昵称 */
	private String g_notice_updatenick;
	
	/** 群创建时间 */
	private String create_time;
	
	/**
	 * 当前用户是否在群内（"1"表示在群内）
	 */
	private String imIsInGroup;
	/**
	 * 当前用户在本群内的昵称，可能为null
	 */
	private String nickname_ingroup;
	
	/**
	 * 用新的群对象更新本对象的部分字段，newGe为null时不做任何处理.
	 */
	public void update(GroupEntity newGe)
	{
		// Only the nine fields below are copied; the notice update time, uid and nick, create_time
		// and imIsInGroup keep their old values. Each copied field is overwritten even when newGe
		// holds null there, so a partly filled newGe clears those fields here.
		if(newGe != null)
		{
			// 只选择性地copy以下几个字段
			this.g_id = newGe.getG_id();
			this.g_status = newGe.getG_status();
			this.g_name = newGe.getG_name();
			this.g_owner_user_uid = newGe.getG_owner_user_uid();
			this.g_notice = newGe.getG_notice();
			this.max_member_count = newGe.getMax_member_count();
			this.g_member_count = newGe.getG_member_count();
			this.g_owner_name = newGe.getG_owner_name();
			this.nickname_ingroup = newGe.getNickname_ingroup();
		}
	}
	
	public String getG_id() {
		return g_id;
	}
	public void setG_id(String g_id) {
		this.g_id = g_id;
	}
	public String getG_status() {
		return g_status;
	}
	public void setG_status(String g_status) {
		this.g_status = g_status;
	}
	public String getG_name() {
		return g_name;
	}
	public void setG_name(String g_name) {
		this.g_name = g_name;
	}
	public String getG_owner_user_uid() {
		return g_owner_user_uid;
	}
	public void setG_owner_user_uid(String g_owner_user_uid) {
		this.g_owner_user_uid = g_owner_user_uid;
	}
	public String getG_notice() {
		return g_notice;
	}
	public void setG_notice(String g_notice) {
		this.g_notice = g_notice;
	}
	public String getMax_member_count() {
		return max_member_count;
	}
	public void setMax_member_count(String max_member_count) {
		this.max_member_count = max_member_count;
	}
	public String getG_member_count() {
		return g_member_count;
	}
	public void setG_member_count(String g_member_count) {
		this.g_member_count = g_member_count;
	}
	public String getG_owner_name() {
		return g_owner_name;
	}
	public void setG_owner_name(String g_owner_name) {
		this.g_owner_name = g_owner_name;
	}
	/**
	 * 当前用户在本群内的昵称，可能为null.
	 */
	public String getNickname_ingroup() {
		return nickname_ingroup;
	}
	public void setNickname_ingroup(String nickname_ingroup) {
		this.nickname_ingroup = nickname_ingroup;
	}
	public String getG_notice_updatetime() {
		return g_notice_updatetime;
	}
	public void setG_notice_updatetime(String g_notice_updatetime) {
		this.g_notice_updatetime = g_notice_updatetime;
	}
	public String getG_notice_updateuid() {
		return g_notice_updateuid;
	}
	public void setG_notice_updateuid(String g_notice_updateuid) {
		this.g_notice_updateuid = g_notice_updateuid;
	}
	public String getG_notice_updatenick() {
		return g_notice_updatenick;
	}
	public void setG_notice_updatenick(String g_notice_updatenick) {
		this.g_notice_updatenick = g_notice_updatenick;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getImIsInGroup() {
		return imIsInGroup;
	}
	public void setImIsInGroup(String imIsInGroup) {
		this.imIsInGroup = imIsInGroup;
	}
	
	/**
	 * True only for the exact string "1"; null, "0" or any other value gives false.
	 */
	public boolean myselfIsInGroup() {
		return "1".equals(imIsInGroup);
	}
	
	public boolean isWorldChat() {
		return isWorldChat(this.g_id);
	}
	
	/**
	 * 判断是否是世界频道的静态方法辅助.
	 * 
	 * @param gid
	 * @return
	 */
	public static boolean isWorldChat(String gid) {
		// The constant is the receiver of equals, so a null gid returns false instead of throwing.
		return DEFAULT_GROUP_ID_FOR_BBS.equals(gid);
	}
	
}
