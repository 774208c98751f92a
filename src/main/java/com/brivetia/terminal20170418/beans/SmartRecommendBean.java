/*
 * Holds one smart-recommendation entry: a location, a time, an app's identity and an integer
 * weight. Each setter returns this, so an entry can be built in one chained expression. Entries
 * are ordered by weight alone, so sorting a list puts the lowest weight first.
 */
package com.brivetia.terminal20170418.beans;

import java.io.Serializable;

/**
 * 智能推荐
 * 
 *
 */
public class SmartRecommendBean implements Comparable<SmartRecommendBean>,Serializable {
	/**
	 * Fixed serialization version; changing it stops previously serialized entries from being read
	 * back.
	 */
	private static final long serialVersionUID = 100L;
	private double lat,lon;
	private String time;
	private String appId;
	private String appType;
	private String appName;
	private String appStr;
	/**
	 * The only key compareTo uses; a larger weight sorts later.
	 */
	private int weight;
	private int minute;
	
	
	
	public int getMinute() {
		return minute;
	}
	public SmartRecommendBean setMinute(int minute) {
		this.minute = minute;
		return this;
	}
	public double getLat() {
		return lat;
	}
	public SmartRecommendBean setLat(double lat) {
		this.lat = lat;
		return this;
	}
	public double getLon() {
		return lon;
	}
	public SmartRecommendBean setLon(double lon) {
		this.lon = lon;
		return this;
	}
	public String getTime() {
		return time;
	}
	public SmartRecommendBean setTime(String time) {
		this.time = time;
		return this;
	}
	public String getAppId() {
		return appId;
	}
	public SmartRecommendBean setAppId(String appId) {
		this.appId = appId;
		return this;
	}
	public String getAppType() {
		return appType;
	}
	public SmartRecommendBean setAppType(String appType) {
		this.appType = appType;
		return this;
	}
	
	public String getAppName() {
		return appName;
	}
	public SmartRecommendBean setAppName(String appName) {
		this.appName = appName;
		return this;
	}
	public String getAppStr() {
		return appStr;
	}
	public SmartRecommendBean setAppStr(String appStr) {
		this.appStr = appStr;
		return this;
	}
	
	public int getWeight() {
		return weight;
	}
	public SmartRecommendBean setWeight(int weight) {
		this.weight = weight;
		return this;
	}
	@Override
	public String toString() {
		return "SmartRecommendBean [lat=" + lat + ", lon=" + lon + ", time=" + time + ", appId=" + appId + ", appType="
				+ appType + ", appName=" + appName + ", appStr=" + appStr + ", weight=" + weight + ", minute=" + minute
				+ "]";
	}

	@Override
	public int compareTo(SmartRecommendBean another) {
		// Compares weights only and ignores every other field: weights 3 and 5 give -1, and two
		// distinct entries with equal weight give 0 even when their app ids differ.
		return (getWeight()>another.getWeight())?1:((getWeight()==another.getWeight())?0:-1);
	}

}
