/*
 * Parses a paged reply response into page counters plus a list of TopicReply. parse reads
 * pageCount and pageIndex from the top-level object, then passes the "list" value as text to
 * parseToList, which re-parses it as a JSON array. The per-element mapping is the same as in
 * TopicReply.parser, so reply fields are mapped in two places.
 */
package com.brivetia.terminal20170418.beans;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicReplyList {

	private int pageCount;
	private int pageindex;
	private List<TopicReply> replyList;

	public int getPageCount() {
		return pageCount;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public int getPageindex() {
		return pageindex;
	}
	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}
	public List<TopicReply> getReplyList() {
		return replyList;
	}
	public void setReplyList(List<TopicReply> replyList) {
		this.replyList = replyList;
	}

	public static TopicReplyList parse(String jsonStr) throws JSONException {
		TopicReplyList goodsList = new TopicReplyList();
		JSONObject object = new JSONObject(jsonStr);
		goodsList.setPageCount(object.getInt("pageCount"));
		goodsList.setPageindex(object.getInt("pageIndex"));
		goodsList.setReplyList(parseToList(object.getString("list")));

		return goodsList;
	}
	/**
	 * A missing ID, CONTENT or AUTHOR aborts the whole list. PUB_TIME is optional and is given in
	 * milliseconds; for example, 0 becomes "1970-01-01 00:00:00" under UTC.
	 */
	private static List<TopicReply> parseToList(String jsonStr)throws JSONException {
		JSONArray ja = new JSONArray(jsonStr);
		List<TopicReply> list = new ArrayList<TopicReply>();
		for (int i = 0; i < ja.length(); i++) {
			
			JSONObject jo = ja.getJSONObject(i);
			TopicReply tp = new TopicReply();
			tp.setId(jo.getInt("ID"));
			tp.setReplyContent(jo.getString("CONTENT"));
			tp.setReplyAuth(jo.getString("AUTHOR"));
			if(!jo.isNull("PUB_TIME")){
				   SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				   tp.setReplyTime(sFormat.format(new Date(jo.getLong("PUB_TIME"))));}

			list.add(tp);
		}
		
		return list;
	}
}
