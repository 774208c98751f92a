/*
 * Turns a paged JSON response into a TalkGroupList that holds page counters and TalkGroup items.
 * parse reads pageCount and pageIndex from the top-level object, then passes the "list" value as
 * text to parseToList. parseToList re-parses that text as a JSON array and maps each element to a
 * TalkGroup in array order. A missing required key raises JSONException and aborts the whole
 * parse.
 */
package com.brivetia.terminal20170418.beans;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkGroupList {

	private int pageCount;
	private int pageindex;
	private List<TalkGroup> talkGroupList;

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
	public List<TalkGroup> getTalkGroupList() {
		return talkGroupList;
	}
	public void setTalkGroupList(List<TalkGroup> talkGroupList) {
		this.talkGroupList = talkGroupList;
	}

	/**
	 * pageCount, pageIndex and list are required keys; note that the source key is "pageIndex"
	 * with a capital I.
	 */
	public static TalkGroupList parse(String jsonStr) throws JSONException {
		TalkGroupList goodsList = new TalkGroupList();
		JSONObject object = new JSONObject(jsonStr);
		goodsList.setPageCount(object.getInt("pageCount"));
		goodsList.setPageindex(object.getInt("pageIndex"));
		goodsList.setTalkGroupList(parseToList(object.getString("list")));

		return goodsList;
	}
	/**
	 * NAME and INFO are required in every element. The other keys are optional, and when one is
	 * absent or JSON null the TalkGroup keeps its default for that field.
	 */
	private static List<TalkGroup> parseToList(String jsonStr)
			throws JSONException {
		JSONArray ja = new JSONArray(jsonStr);
		List<TalkGroup> list = new ArrayList<TalkGroup>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo=ja.getJSONObject(i);
			TalkGroup tg = new TalkGroup();
			tg.setName(jo.getString("NAME"));
			if(!jo.isNull("ID")){tg.setTgId(jo.getString("ID"));};
			if(!jo.isNull("TOPICNUM")){tg.setTopicNums(jo.getInt("TOPICNUM"));};
			tg.setInfo(jo.getString("INFO"));
			
			if(!jo.isNull("MEMBERCOUNT")){tg.setMemberNum(jo.getInt("MEMBERCOUNT"));}
			// This runs after the TOPICNUM step, so when both keys are present the TOPICCOUNT
			// value is the one kept.
			if(!jo.isNull("TOPICCOUNT")){tg.setTopicNums(jo.getInt("TOPICCOUNT"));}
			// CREATE_TIME is read as epoch milliseconds and formatted in the default time zone;
			// for example, 0 becomes "1970-01-01 00:00:00" when that zone is UTC.
			if(!jo.isNull("CREATE_TIME")){
				   SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				   tg.setCreateTime(sFormat.format(new Date(jo.getLong("CREATE_TIME"))));}
			list.add(tg);
		}
		
		return list;
	}
}
