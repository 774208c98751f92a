package com.brivetia.terminal20170418.beans;

/**
 * 讨论组，由 TalkGroupList.parse 填充
 */
public class TalkGroup {

	private String tgId;
	private String name;
	private String info;
	/**
	 * The counts default to 0 when never set, which looks the same as a real zero.
	 */
	private int topicNums;
	private int memberNum;
	private String createTime;

	public String getTgId() {
		return tgId;
	}

	public void setTgId(String tgId) {
		this.tgId = tgId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getTopicNums() {
		return topicNums;
	}

	public void setTopicNums(int topicNums) {
		this.topicNums = topicNums;
	}

	public int getMemberNum() {
		return memberNum;
	}

	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
	}

	/**
	 * Creation time is kept as text, unlike AppMsg.time, which is a Date.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
