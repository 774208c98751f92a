package com.renvovan.rainbowchat.http.logic.dto;

/**
 * 礼品处理（送礼、礼品转积分）后服务端返回的结果.
 * <p>
 * resultCode：0 成功，1 服务端更新数据出错，2 积分不足，3 其它错误；
 * resultValue：处理后用户当前的积分.
 */
public class GiftProcessResult
{
	/**
	 * Defaults to 3 (other error), so a response without resultCode is never read as success.
	 */
	private int resultCode = 3;
	private String resultValue;

	public int getResultCode()
	{
		return resultCode;
	}

	public String getResultValue()
	{
		return resultValue;
	}
}
