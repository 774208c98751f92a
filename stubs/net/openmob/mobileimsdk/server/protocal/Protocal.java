/*
 * Stand-in for the MobileIMSDK packet class (net.openmob.mobileimsdk, not served by any registry): one IM packet,
 * sent as a JSON text in one UDP datagram both ways by the client library (net.openmob.mobileimsdk.android) and by
 * the stand-in IM server (standin.chat.IMServer). Only the members the app calls, plus what the two ends need.
 */
package net.openmob.mobileimsdk.server.protocal;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Protocal
{
	/** 数据包类型：登录 / 登录结果（dataContent {"loginUserId","loginToken"} / {"code"}） */
	public final static int TYPE_LOGIN = 10;
	public final static int TYPE_LOGIN_RESPONSE = 11;
	/** 心跳及其应答 */
	public final static int TYPE_KEEP_ALIVE = 12;
	public final static int TYPE_KEEP_ALIVE_RESPONSE = 13;
	/** 注销 */
	public final static int TYPE_LOGOUT = 14;
	/** 服务端错误应答（dataContent {"errorCode","errorMsg"}） */
	public final static int TYPE_ERROR = 15;
	/** 通用数据（即时消息，typeu为应用层的消息类型） */
	public final static int TYPE_COMMON_DATA = 2;
	/** 收到应答（QoS：dataContent为被应答的数据包指纹） */
	public final static int TYPE_RECEIVED = 3;

	/** 错误码：未登录或登录已失效 */
	public final static int ERROR_NOT_LOGIN = 301;

	private int type;
	private String dataContent;
	private String from;
	private String to;
	private String fp;
	private boolean QoS;
	private int typeu = -1;

	public Protocal(int type, String dataContent, String from, String to, boolean QoS, String fp, int typeu)
	{
		this.type = type;
		this.dataContent = dataContent;
		this.from = from;
		this.to = to;
		this.QoS = QoS && fp != null;
		this.fp = fp;
		this.typeu = typeu;
	}

	/** 生成一个唯一的数据包指纹（QoS以它为应答依据） */
	public static String genFingerPrint()
	{
		return UUID.randomUUID().toString();
	}

	public byte[] toBytes()
	{
		return new Gson().toJson(this).getBytes(StandardCharsets.UTF_8);
	}

	/** @return 无法解析时返回null */
	public static Protocal parse(byte[] data, int length)
	{
		try
		{
			return new Gson().fromJson(new String(data, 0, length, StandardCharsets.UTF_8), Protocal.class);
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	public int getType() { return type; }
	public String getDataContent() { return dataContent; }
	public String getFrom() { return from; }
	public String getTo() { return to; }
	public String getFp() { return fp; }
	public boolean isQoS() { return QoS; }
	public int getTypeu() { return typeu; }

	@Override
	public String toString()
	{
		return new Gson().toJson(this);
	}
}
