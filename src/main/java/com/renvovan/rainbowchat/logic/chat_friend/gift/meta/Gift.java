package com.renvovan.rainbowchat.logic.chat_friend.gift.meta;

import com.selsatec.epc.common.util.CommonUtils;

/**
 * 一种礼品：标识、名称、价格（积分）、图标资源名、赠送时的对白资源.
 */
public class Gift
{
	private String gift_ident;
	private String gift_name;
	/**
	 * Price is in points and defaults to 0.
	 */
	private int price;
	/** 礼品图标在R.drawable中的资源名 */
	private String res_drawable_id;
	/** 索要该礼品时显示的对白 */
	private String res_dialogue;

	public String getGift_ident() {
		return gift_ident;
	}
	public void setGift_ident(String gift_ident) {
		this.gift_ident = gift_ident;
	}
	public String getGift_name() {
		return gift_name;
	}
	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}
	public int getPrice() {
		return price;
	}
	/** 价格以字符串形式从服务端取回，无法解析时为0 */
	public void setPrice(String price) {
		this.price = CommonUtils.getIntValue(price, 0);
	}
	public String getRes_drawable_id() {
		return res_drawable_id;
	}
	public void setRes_drawable_id(String res_drawable_id) {
		this.res_drawable_id = res_drawable_id;
	}
	public String getRes_dialogue() {
		return res_dialogue;
	}
	public void setRes_dialogue(String res_dialogue) {
		this.res_dialogue = res_dialogue;
	}
}
