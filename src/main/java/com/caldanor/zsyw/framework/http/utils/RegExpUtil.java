package com.caldanor.zsyw.framework.http.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExpUtil {

	/**
	 * 取 xml 中第一个 &lt;tag&gt;...&lt;/tag&gt; 之间的文字；没有该节点或 xml 为 null 时返回 null
	 */
	public static String getMiddleValue(String tag, String xml) {
		if (xml == null) {
			return null;
		}
		// The tag is quoted so regex characters match literally. Attributes are allowed, and
		// DOTALL with lazy .*? ends at the first closing tag, even across lines.
		Matcher m = Pattern.compile("<" + Pattern.quote(tag) + "(?:\\s[^>]*)?>(.*?)</" + Pattern.quote(tag) + ">",
				Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : null;
	}
}
