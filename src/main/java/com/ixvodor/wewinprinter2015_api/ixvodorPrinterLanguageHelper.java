package com.ixvodor.wewinprinter2015_api;

import java.util.Locale;

/**
 * 系统语言判断，提示信息依此显示中文或英文
 */
class ixvodorPrinterLanguageHelper {
	public boolean isChineseLanguage() {
		return Locale.getDefault().getLanguage().startsWith("zh");
	}
}
