package com.selsatec.framework.dto;

import java.io.Serializable;

/**
 * 登录信息（作为DataFromClient的newData提交）.
 */
public class LoginInfo2 implements Serializable
{
	/**
	 * Every field stays null until its setter runs, and the class has no getters. A login built
	 * without setLoginPsw carries a null password.
	 */
	private String loginName = null;
	private String loginPsw = null;
	private String clientVersion = null;
	/** 设备信息（JSON文本） */
	private String deviceInfo = null;
	/** 系统类型："0"表示Android */
	private String osType = null;

	public void setLoginName(String loginName)
	{
		this.loginName = loginName;
	}

	public void setLoginPsw(String loginPsw)
	{
		this.loginPsw = loginPsw;
	}

	public void setClientVersion(String clientVersion)
	{
		this.clientVersion = clientVersion;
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
