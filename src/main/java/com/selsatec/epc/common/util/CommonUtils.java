package com.selsatec.epc.common.util;

import java.math.BigDecimal;
import java.security.SecureRandom;

/**
 * 常用工具方法.
 */
public class CommonUtils
{
	private static final String RANDOM_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 字符串是否为null或空串.
	 */
	public static boolean isStringEmpty(String s)
	{
		return isStringEmpty(s, false);
	}

	/**
	 * 字符串是否为null或空串.
	 *
	 * @param trim true表示只含空白字符的也算空串
	 */
	public static boolean isStringEmpty(String s, boolean trim)
	{
		if(s == null)
			return true;
		return (trim ? s.trim() : s).length() == 0;
	}

	/**
	 * 字符串转int，无法转换时返回0.
	 */
	public static int getIntValue(String s)
	{
		return getIntValue(s, 0);
	}

	/**
	 * 字符串转int.
	 *
	 * @param defaultValue 无法转换时返回的值
	 */
	public static int getIntValue(String s, int defaultValue)
	{
		if(s == null)
			return defaultValue;
		try
		{
			// Trimming lets " 42 " parse as 42. Out of range text such as "3000000000" returns
			// defaultValue.
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * 字符串转double，无法转换时返回0.
	 */
	public static double getDoubleValue(String s)
	{
		if(s == null)
			return 0;
		try
		{
			// Double.parseDouble also accepts forms such as "NaN", "Infinity" and "1e3".
			return Double.parseDouble(s.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * 把字节数转换成便于阅读的大小，如：1536字节保留2位小数为“1.50KB”.
	 *
	 * @param size 字节数
	 * @param scale 保留的小数位数
	 */
	public static String getConvenientFileSize(double size, int scale)
	{
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		int i = 0;
		// Example: 1536 divides once to 1.5 with unit KB. Division stops at TB, so larger values
		// stay in TB, and negative sizes stay in B.
		while(size >= 1024 && i < units.length - 1)
		{
			size /= 1024;
			i++;
		}
		// new BigDecimal(double) takes the exact binary value, which is then rounded half up to
		// scale places.
		return new BigDecimal(size).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
	}

	/**
	 * 计算分页后的页数：总数除以每页数，有余数则加1页.
	 */
	public static int getLikePageNum(int total, int perPage)
	{
		if(perPage <= 0)
			return 0;
		// Ceiling division: (25, 10) gives 3, (20, 10) gives 2, and a total of 0 gives 0.
		return (total + perPage - 1) / perPage;
	}

	/**
	 * 截取字符串的前maxLength个字符，超长时以“...”结尾.
	 */
	public static String truncString(String s, int maxLength)
	{
		if(s == null || s.length() <= maxLength)
			return s;
		// The result can be up to maxLength + 3 characters long.
		return s.substring(0, maxLength) + "...";
	}

	/**
	 * 生成指定长度的随机字符串（数字和大小写字母）.
	 */
	public static String getRandomStr2(int length)
	{
		StringBuilder sb = new StringBuilder(length);
		for(int i = 0; i < length; i++)
			sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
		return sb.toString();
	}
}
