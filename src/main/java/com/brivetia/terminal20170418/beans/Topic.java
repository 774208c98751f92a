/*
 * Holds one topic's fields and maps a JSON response into a list of topics. parser expects a
 * top-level object whose "list" member is an array. It builds one Topic per element in array
 * order, and an empty array yields an empty list.
 */
package com.brivetia.terminal20170418.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Topic implements Serializable {


	private int id;
	private String name;	
	private String creater;
	private String topicContent;
	private String time;
	private int memberNum;
	private int recommendNum;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCreater() {
		return creater;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}
	public String getTopicContent() {
		return topicContent;
	}
	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getMemberNum() {
		return memberNum;
	}
	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
	}
	public int getRecommendNum() {
		return recommendNum;
	}
	public void setRecommendNum(int recommendNum) {
		this.recommendNum = recommendNum;
	}

	  /**
	   * ID, TOPIC_NAME, TOPIC_CONTENT, AUTHOR and PUB_TIME are required in every element, so one
	   * missing key throws JSONException and no partial list is returned. PUB_TIME is stored as
	   * the server's text, unlike the reply parsers, which format it from milliseconds.
	   */
	  public static List<Topic> parser(String jsonStr) throws JSONException {
			JSONArray ja = new JSONObject(jsonStr).getJSONArray("list");
			List<Topic> list = new ArrayList<Topic>();
			for (int i = 0; i < ja.length(); i++) {
				Topic tp = new Topic();
				JSONObject jo = ja.getJSONObject(i);
				tp.setId(jo.getInt("ID"));
				tp.setName(jo.getString("TOPIC_NAME"));
				tp.setTopicContent(jo.getString("TOPIC_CONTENT"));
				tp.setCreater(jo.getString("AUTHOR"));
				tp.setTime(jo.getString("PUB_TIME"));
				
				// Both counts are optional; when a key is absent or JSON null, the count stays at
				// the int default of 0.
				if(!jo.isNull("MEMBER_COUNT")){tp.setMemberNum(jo.getInt("MEMBER_COUNT"));}
				if(!jo.isNull("AMOUNT_RECOM")){tp.setRecommendNum(jo.getInt("AMOUNT_RECOM"));}
				
				list.add(tp);
			}
			return list;
		}
}
