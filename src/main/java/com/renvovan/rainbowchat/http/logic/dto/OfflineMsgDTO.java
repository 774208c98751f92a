package com.renvovan.rainbowchat.http.logic.dto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 一条离线消息（本用户离线期间服务端替其保存的IM消息，字段名即服务端JSON键名）.
 * <p>
 * 服务端的时间一律以GMT时区的"yyyy-MM-dd HH:mm:ss"格式传输，显示前须转换为本机时区.
 */
public class OfflineMsgDTO
{
	/** 服务端时间字符串的格式（GMT时区） */
	public final static String SERVER_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** 消息发送者uid */
	private String user_uid;
	/** 消息的IM类型（即IM数据包的typeu） */
	private int typeu;
	/** 消息内容（即发送时IM数据包的dataContent） */
	private String msg_content;
	/** 服务端收到该消息的时间（GMT） */
	private String history_time;

	public String getUser_uid()
	{
		return user_uid;
	}

	public int getTypeu()
	{
		return typeu;
	}

	public String getMsg_content()
	{
		return msg_content;
	}

	/**
	 * 消息时间的毫秒数（本地时间戳），时间无法解析时返回0（即由使用者取当前时间）.
	 */
	public long getHistoryTimeMillis()
	{
		// A null or unparsable history_time gives 0, not an exception.
		Date d = parseGMT(history_time);
		return d == null ? 0 : d.getTime();
	}

	/**
	 * 把服务端GMT时区的时间字符串转换为本机默认时区下指定格式的时间字符串.
	 * 
	 * @param timestampWithGMT 服务端的GMT时间（"yyyy-MM-dd HH:mm:ss"，也可以是毫秒数）
	 * @param pattern 返回的时间格式
	 * @return 转换后的字符串，参数为空时返回空字符串，无法解析时原样返回
	 */
	public static String convertTimstampToDefaultTimeZone(String timestampWithGMT, String pattern)
	{
		// A string of only spaces counts as empty and gives "".
		if(timestampWithGMT == null || timestampWithGMT.trim().length() <= 0)
			return "";
		Date d = parseGMT(timestampWithGMT);
		if(d == null)
			return timestampWithGMT;
		// No zone is set on this formatter, so the GMT instant is shown in the device's default
		// zone.
		return new SimpleDateFormat(pattern).format(d);
	}

	private static Date parseGMT(String timestampWithGMT)
	{
		if(timestampWithGMT == null)
			return null;
		// Trimmed first, so surrounding spaces stop neither check. Only runs of 10 or more digits
		// are taken as milliseconds; a 10-digit value is still read as milliseconds, not seconds.
		String ts = timestampWithGMT.trim();
		try
		{
			// 纯数字时视为毫秒数
			if(ts.matches("\\d{10,}"))
				return new Date(Long.parseLong(ts));
			
			// GMT is set on the parser so the returned Date is the right instant. Shorter digit
			// strings also reach this point and fail to parse.
			SimpleDateFormat sdf = new SimpleDateFormat(SERVER_TIME_PATTERN);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			return sdf.parse(ts);
		}
		catch (ParseException e)
		{
			return null;
		}
		catch (NumberFormatException e)
		{
			// Reached when the digit run is too long for a long.
			return null;
		}
	}
}
