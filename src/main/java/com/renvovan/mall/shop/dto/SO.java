package com.renvovan.mall.shop.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单.
 */
public class SO implements Serializable
{
	/**
	 * order_id, sign, create_time and order_status have no setters; they come only from the
	 * server's saved copy.
	 */
	private String order_id;
	/** 订单总额 */
	private String order_total;
	/** 货币类型："0"美元 */
	private String order_currency;
	/** 订单状态："0"未付款，"3"已完成 */
	private String order_status;
	/** 订单签名（支付时的发票号） */
	private String sign;
	private String create_time;
	/** 运输方式："1"UPS */
	private String transfer_id;
	/**
	 * Serializable along with SO, since the saved order travels as an intent extra.
	 */
	private SOConsigneeInfo soConsigneeInfo;
	private ArrayList<SODetail> soDetails;

	public String getOrder_id() {
		return order_id;
	}
	public String getOrder_total() {
		return order_total;
	}
	public void setOrder_total(String order_total) {
		this.order_total = order_total;
	}
	public String getOrder_currency() {
		return order_currency;
	}
	public void setOrder_currency(String order_currency) {
		this.order_currency = order_currency;
	}
	public String getOrder_status() {
		return order_status;
	}
	public String getSign() {
		return sign;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getTransfer_id() {
		return transfer_id;
	}
	public void setTransfer_id(String transfer_id) {
		this.transfer_id = transfer_id;
	}
	public SOConsigneeInfo getSoConsigneeInfo() {
		return soConsigneeInfo;
	}
	public void setSoConsigneeInfo(SOConsigneeInfo soConsigneeInfo) {
		this.soConsigneeInfo = soConsigneeInfo;
	}
	public ArrayList<SODetail> getSoDetails() {
		return soDetails;
	}
	public void setSoDetails(ArrayList<SODetail> soDetails) {
		this.soDetails = soDetails;
	}
}
