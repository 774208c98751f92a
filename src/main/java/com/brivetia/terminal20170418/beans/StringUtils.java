package com.brivetia.terminal20170418.beans;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	/**
	 * null、空串或只含空白字符时为 true
	 */
	public static boolean isEmpty(String str) {
		// trim() drops characters up to U+0020, so "  \t" counts as empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 按 "yyyy-MM-dd HH:mm:ss" 格式化时间，与服务器返回的时间格式一致
	 */
	public static String toDateString(Date date) {
		// A fresh SimpleDateFormat on each call, since instances are not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
