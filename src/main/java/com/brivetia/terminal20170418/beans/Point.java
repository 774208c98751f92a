package com.brivetia.terminal20170418.beans;

/**
 * 经纬度坐标点
 */
public class Point {

	/**
	 * Unset coordinates read as 0.0, which is also a valid position.
	 */
	private double lat;
	private double lng;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
