/*
 * Reports the device's active connection as one of three int codes by asking the system
 * ConnectivityManager for the active network; with no active network the result is NOCONNECTION.
 */
package com.caldanor.zsyw.framework.upgrade.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class NetworkUtil {

	public static final int NOCONNECTION = 0;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;

	public static int getNetworkType(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return NOCONNECTION;
		}
		
		// Any connection type other than Wi-Fi, such as Ethernet or Bluetooth, is reported as
		// MOBILE.
		switch(networkInfo.getType()){
		case ConnectivityManager.TYPE_WIFI:
			return WIFI;
		default:
			return MOBILE;
		}
	}
}
