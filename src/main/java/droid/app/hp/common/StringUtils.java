package droid.app.hp.common;

public class StringUtils {

	/**
	 * 判断字符串是否为空（null或长度为0）
	 */
	public static boolean isEmpty(String str) {
		// Whitespace counts as content, e.g. " " is not empty.
		return str == null || str.length() == 0;
	}
}
