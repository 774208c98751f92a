/*
 * Holds string ids for message tabs, grouped in the nested TabIds class.
 */
package com.caldanor.zsyw.msg;

public class MsgConstant {
	
	public static class TabIds{
		public static final String TAB_MSG_HOME="tab_msg_home";//首页
		protected static final String TAB_MSG_LIST_INFO="tab_msg_list_info";
	}
}
