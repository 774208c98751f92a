package com.selsatec.framework.dto;

import java.io.Serializable;

/**
 * 注销信息（作为DataFromClient的newData提交）.
 */
public class LogoutInfo implements Serializable
{
	/**
	 * Fields stay null until set. There are no getters, so any value left unset goes out as null.
	 */
	private String uid = null;
	private String deviceInfo = null;
	/** 系统类型："0"表示Android */
	private String osType = null;

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public void setDeviceInfo(String deviceInfo)
	{
		this.deviceInfo = deviceInfo;
	}

	public void setOsType(String osType)
	{
		this.osType = osType;
	}
}
