package com.renvovan.mall.shop.dto;

import com.selsatec.epc.common.util.CommonUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 订单明细（一种商品的一种颜色）.
 */
public class SODetail implements Serializable
{
	private String so_detail_id;
	private String device_id;
	private String color_id;
	private String color_desc;
	/** 购买数量 */
	private String purchase_quantity;
	/** 单价 */
	private String purchase_price;
	/** 金额（服务端给出；购物车中的明细没有，由单价和数量算出） */
	private String purchase_amount;
	/** 是否已评价："1"是 */
	private String is_evaluate;

	public String getSo_detail_id() {
		return so_detail_id;
	}
	public String getDevice_id() {
		return device_id;
	}
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
	public String getColor_id() {
		return color_id;
	}
	public void setColor_id(String color_id) {
		this.color_id = color_id;
	}
	public String getColor_desc() {
		return color_desc;
	}
	public void setColor_desc(String color_desc) {
		this.color_desc = color_desc;
	}
	public String getPurchase_quantity() {
		return purchase_quantity;
	}
	public void setPurchase_quantity(String purchase_quantity) {
		this.purchase_quantity = purchase_quantity;
	}
	public String getPurchase_price() {
		return purchase_price;
	}
	public void setPurchase_price(String purchase_price) {
		this.purchase_price = purchase_price;
	}
	public String getPurchase_amount() {
		if(purchase_amount != null)
			return purchase_amount;
		// Without a server-given amount, it is price × quantity rounded half-up to 2 decimals,
		// e.g. price "12.5", quantity "3" gives "37.50". The result is computed on each call and
		// never stored.
		return new BigDecimal(CommonUtils.getDoubleValue(purchase_price))
				.multiply(new BigDecimal(CommonUtils.getIntValue(purchase_quantity, 0)))
				.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
	public void setIs_evaluate(String is_evaluate) {
		this.is_evaluate = is_evaluate;
	}
	/** 是否已评价 */
	public boolean isEvaludated() {
		// Any value other than "1", null included, reads as not evaluated.
		return "1".equals(is_evaluate);
	}
}
