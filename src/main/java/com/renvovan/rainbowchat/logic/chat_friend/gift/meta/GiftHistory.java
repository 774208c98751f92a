package com.renvovan.rainbowchat.logic.chat_friend.gift.meta;

/**
 * 一条收到礼品的历史记录（服务端按列顺序返回，均为字符串）.
 */
public class GiftHistory
{
	private String my_gift_rec_id;
	private String user_uid;
	private String from_user_uid;
	private String get_time;
	/** 收到礼品的时间（GMT） */
	private String get_time2;
	private String src_consume_id;
	private String gift_ident;
	/** 送礼好友的昵称 */
	private String friendNickName;
	/**
	 * Kept exactly as the server sent it. Unlike Gift.price it is never parsed here, so an empty
	 * or non-numeric value passes through unchanged.
	 */
	private String price;
	private String res_drawable_id;

	public void setMy_gift_rec_id(String my_gift_rec_id) {
		this.my_gift_rec_id = my_gift_rec_id;
	}
	public void setUser_uid(String user_uid) {
		this.user_uid = user_uid;
	}
	public void setFrom_user_uid(String from_user_uid) {
		this.from_user_uid = from_user_uid;
	}
	public void setGet_time(String get_time) {
		this.get_time = get_time;
	}
	public String getGet_time2() {
		return get_time2;
	}
	public void setGet_time2(String get_time2) {
		this.get_time2 = get_time2;
	}
	public void setSrc_consume_id(String src_consume_id) {
		this.src_consume_id = src_consume_id;
	}
	public void setGift_ident(String gift_ident) {
		this.gift_ident = gift_ident;
	}
	public String getFriendNickName() {
		return friendNickName;
	}
	public void setFriendNickName(String friendNickName) {
		this.friendNickName = friendNickName;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getRes_drawable_id() {
		return res_drawable_id;
	}
	public void setRes_drawable_id(String res_drawable_id) {
		this.res_drawable_id = res_drawable_id;
	}
}
