/*
 * Represents one reply to a topic and builds a list of replies from JSON. parser takes a bare JSON
 * array, not a wrapping object, and produces one TopicReply per element in order.
 */
package com.brivetia.terminal20170418.beans;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicReply {

	
	private int id;
	private String replyContent;
	
	private String replyAuth;
	private String replyTime;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getReplyContent() {
		return replyContent;
	}
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
	public String getReplyAuth() {
		return replyAuth;
	}
	public void setReplyAuth(String replyAuth) {
		this.replyAuth = replyAuth;
	}
	public String getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	  /**
	   * ID, CONTENT and AUTHOR must be present in every element, otherwise JSONException is thrown
	   * for the whole call.
	   */
	  public static List<TopicReply> parser(String jsonStr) throws JSONException {
			JSONArray ja = new JSONArray(jsonStr);
			List<TopicReply> list = new ArrayList<TopicReply>();
			for (int i = 0; i < ja.length(); i++) {
				
				JSONObject jo = ja.getJSONObject(i);
				TopicReply tp = new TopicReply();
				tp.setId(jo.getInt("ID"));
				tp.setReplyContent(jo.getString("CONTENT"));
				tp.setReplyAuth(jo.getString("AUTHOR"));
				// PUB_TIME is epoch milliseconds formatted as "yyyy-MM-dd HH:mm:ss" in the default
				// time zone. When the key is absent or null, replyTime stays null.
				if(!jo.isNull("PUB_TIME")){
					   SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					   tp.setReplyTime(sFormat.format(new Date(jo.getLong("PUB_TIME"))));}

				list.add(tp);
			}
			return list;
		}
}
