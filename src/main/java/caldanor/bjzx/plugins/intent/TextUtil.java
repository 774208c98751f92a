package caldanor.bjzx.plugins.intent;

/**
 * 文本判空工具
 */
public class TextUtil {

	/**
	 * 为null、空白串或字符串"null"时视为空
	 */
	public static boolean isNull(Object obj) {
		if (obj == null) {
			return true;
		}
		String str = obj.toString().trim();
		// After trimming, the text "null" in any case, such as " NULL ", also counts as empty.
		return str.length() == 0 || "null".equalsIgnoreCase(str);
	}

	public static boolean isNotNull(Object obj) {
		return !isNull(obj);
	}
}
