package com.selsatec.framework.dto;

import java.io.Serializable;

/**
 * 服务端返回给客户端的数据包，JSON格式为：{"success":bool, "returnValue":值}.
 */
public class DataFromServer implements Serializable
{
	/** 服务端处理是否成功 */
	private boolean success = false;
	/** 服务端返回的数据（通常是JSON文本），失败时为错误信息 */
	private Object returnValue = null;

	/**
	 * 创建一个表示失败的默认数据包.
	 */
	public static DataFromServer createDefaultFailed()
	{
		// success is already false by default. returnValue stays null.
		return new DataFromServer().setSuccess(false);
	}

	public boolean isSuccess()
	{
		return success;
	}

	public DataFromServer setSuccess(boolean success)
	{
		this.success = success;
		return this;
	}

	public Object getReturnValue()
	{
		return returnValue;
	}

	/**
	 * Unlike setSuccess, this returns void, so it cannot continue a chain.
	 */
	public void setReturnValue(Object returnValue)
	{
		this.returnValue = returnValue;
	}
}
