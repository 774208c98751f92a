/*
 * Keeps app-wide static values; the business-account mapping is held in a static field and also
 * stored through BaseApplication under the key "businessAccountMapping", which both the getter and
 * the setter use.
 */
package droid.app.hp;

import com.brivetia.terminal20170418.BaseApplication;

import java.util.HashMap;

/**
 * 静态变量类
 */
public class ApplicationValue {
	public static String DECODE;

	public static boolean isVpnConnected = false;// vpn是否连接
	public static int UPDATENOTICEDCOUNT = 0;// 首页通知公告提醒个数
	public static boolean loaded = false;

	public static HashMap<String, String> businessAccountMapping;

	/**
	 * 获取业务账号对应关系
	 *
	 * @return
	 */
	public static HashMap<String, String> getBusinessAccountMapping() {
		// Each call rereads the stored object and replaces the cached field, so the field follows
		// the stored copy.
		businessAccountMapping = (HashMap<String, String>) BaseApplication
				.getInstance().readObject("businessAccountMapping");
		return businessAccountMapping;
	}

	/**
	 * 设置业务账号对应关系
	 *
	 * @param businessAMapping
	 */
	public static void setBusinessAccountMapping(
			HashMap<String, String> businessAMapping) {
		businessAccountMapping = businessAMapping;

		BaseApplication.getInstance().saveObject(
				businessAccountMapping, "businessAccountMapping");
	}

}
