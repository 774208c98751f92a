package com.renvovan.mall.shop.dto;

import java.io.Serializable;

/**
 * 商品.
 */
public class Device implements Serializable
{
	private String device_id;
	/** 商品名 */
	private String device_short_name;
	/** 商品描述 */
	private String device_desc;
	/** 售价 */
	private String sale_price;
	/** 售价的货币类型 */
	private String sale_currency_type;
	/** 参考价 */
	private String reference_price;
	/** 销售信息（多行文本） */
	private String device_sale_info;
	/** 基本信息（多行文本） */
	private String device_basic_info;
	/** 商品详情页的地址（相对于服务根地址） */
	private String device_detail_url;
	/** 首页展示的特色图（可为null） */
	private Feature feature;
	/** 适用性别："1"男，其它为女 */
	private String for_sex;

	public String getDevice_id() {
		return device_id;
	}
	public String getDevice_short_name() {
		return device_short_name;
	}
	public String getDevice_desc() {
		return device_desc;
	}
	/**
	 * Prices are strings, as sent by the server.
	 */
	public String getSale_price() {
		return sale_price;
	}
	public String getSale_currency_type() {
		return sale_currency_type;
	}
	public String getReference_price() {
		return reference_price;
	}
	public String getDevice_sale_info() {
		return device_sale_info;
	}
	public String getDevice_basic_info() {
		return device_basic_info;
	}
	public String getDevice_detail_url() {
		return device_detail_url;
	}
	public Feature getFeature() {
		return feature;
	}
	/**
	 * Only "1" means male; null or any other value counts as female.
	 */
	public String getFor_sex() {
		return for_sex;
	}
}
