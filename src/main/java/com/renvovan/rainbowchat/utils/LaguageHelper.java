package com.renvovan.rainbowchat.utils;

import java.util.Locale;

/**
 * 系统语言相关的辅助方法.
 */
public class LaguageHelper
{
	/**
	 * 当前系统语言是否为简体中文.
	 */
	public static boolean isChinese_SimplifiedChinese()
	{
		Locale l = Locale.getDefault();
		// Any zh locale counts except Taiwan and Hong Kong; a zh locale with no country set also
		// counts.
		return "zh".equals(l.getLanguage()) && !"TW".equals(l.getCountry()) && !"HK".equals(l.getCountry());
	}
}
