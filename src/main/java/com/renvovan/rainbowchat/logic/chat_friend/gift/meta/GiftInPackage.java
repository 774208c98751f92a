package com.renvovan.rainbowchat.logic.chat_friend.gift.meta;

/**
 * 用户礼品包中的礼品：礼品加上拥有的数量.
 */
public class GiftInPackage extends Gift
{
	private int quantity = 0;

	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * 以指定礼品的信息新建一个包中礼品对象（数量为0）.
	 */
	public static GiftInPackage cloneFromGift(Gift g)
	{
		GiftInPackage gip = new GiftInPackage();
		gip.setGift_ident(g.getGift_ident());
		gip.setGift_name(g.getGift_name());
		// The int round trip through String keeps the value, e.g. 30 -> "30" -> 30. The quantity
		// is not copied and stays 0.
		gip.setPrice(String.valueOf(g.getPrice()));
		gip.setRes_drawable_id(g.getRes_drawable_id());
		gip.setRes_dialogue(g.getRes_dialogue());
		return gip;
	}
}
