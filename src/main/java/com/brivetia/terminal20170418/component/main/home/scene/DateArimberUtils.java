/*
 * Helpers for the scene code: a shared HH:mm formatter, conversion of such a time text to minutes
 * since midnight, and conversion of a coordinate pair by a fixed offset-and-rotation formula.
 */
package com.brivetia.terminal20170418.component.main.home.scene;

import android.util.Log;

import com.brivetia.terminal20170418.beans.Point;

import java.text.SimpleDateFormat;

public class DateArimberUtils {
	/**
	 * SimpleDateFormat keeps internal state, so this shared instance needs outside synchronization
	 * if several threads use it.
	 */
	public static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	private final String mute = "00:00";
	// 将 HH:mm 格式的时间转换为当天的分钟数，解析失败返回 -1
	public static int getMinute(String thisMinute) {
		// Worked case: "09:05" gives hour text "09", cut to "9", then 9*60 + 5 = 545. Input
		// without a colon makes substring(0, -1) throw, which lands in the catch.
		int minuteDay = -1;
		try {
			int hourStart = thisMinute.indexOf(":");
			String house = thisMinute.substring(0, hourStart);
			if (house.startsWith("0")) {
				house = house.substring(1, house.length());
				minuteDay = Integer.valueOf(house);
			} else {
				minuteDay = Integer.valueOf(house);
			}
			String mindStart = thisMinute.substring(hourStart + 1, thisMinute.length());
			int minuteHour = Integer.valueOf(mindStart);
			minuteDay = minuteDay * 60 + minuteHour;
		} catch (Exception e) {
			Log.e("DateArimberUtils", e.getMessage());
			return -1;
		}
		return minuteDay;
	}


	// 百度BD09坐标转换为GCJ02，Google地图
	public static Point bd_google_encrypt(double bd_lat, double bd_lon) {
		Point point = new Point();
		double gg_lat;
		double gg_lon;
		// Shifts by fixed offsets, takes the radius and angle of the shifted pair, each nudged by
		// a small sine or cosine term scaled by x_pi, then projects back as lon = z*cos(theta) and
		// lat = z*sin(theta).
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		gg_lon = z * Math.cos(theta);
		gg_lat = z * Math.sin(theta);
		point.setLat(gg_lat);
		point.setLng(gg_lon);
		return point;
	}

	/**
	 * Equals pi times 3000 divided by 180 and serves only as the scale inside the correction
	 * terms.
	 */
	private static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;





	public static void attenuaTion() {
		
	}
	
}
