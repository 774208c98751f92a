/*
 * Holds one string constant, a tab key, in a nested class.
 */
package com.caldanor.zsyw.apps;

public class AppsDragerConstant {
	
	/**
	 * 常量类，提供首页所用tab键值
	 */
	public static class TabIds {
		
		public static final String TAB_APPS_DRAGER_HOME="tab_apps_drager_home";
	}
}
