package com.renvovan.mall.score.dto;

import java.io.Serializable;

/**
 * 一次积分（金币）充值记录.
 */
public class TokenRechangeHistory implements Serializable
{
	private String user_uid;
	/** 充值的积分数 */
	private String history_token;
	/** 支付的金额 */
	private String history_amount;

	/**
	 * @param history_token 充值的积分数
	 * @param history_amount 支付的金额
	 */
	public TokenRechangeHistory(String user_uid, String history_token, String history_amount) {
		// Values are kept as given, e.g. "100" points for "1.00".
		this.user_uid = user_uid;
		this.history_token = history_token;
		this.history_amount = history_amount;
	}

	public String getUser_uid() {
		return user_uid;
	}
	public String getHistory_token() {
		return history_token;
	}
	public String getHistory_amount() {
		return history_amount;
	}
}
