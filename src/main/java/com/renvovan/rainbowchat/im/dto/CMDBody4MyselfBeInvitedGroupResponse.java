package com.renvovan.rainbowchat.im.dto;

import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;

/**
 * 本用户被邀请入群时服务端发来的通知：群的信息加上邀请人的昵称.
 */
public class CMDBody4MyselfBeInvitedGroupResponse extends GroupEntity
{
	/** 邀请人的昵称 */
	private String initveBeNickName;

	/**
	 * The group fields are inherited from GroupEntity and parsed from the same JSON object.
	 */
	public String getInitveBeNickName()
	{
		return initveBeNickName;
	}
}
