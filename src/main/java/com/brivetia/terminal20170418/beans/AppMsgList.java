/*
 * Parses one page of app messages from a JSON string into paging counters and a list of AppMsg
 * objects. The entry point is parse. It reads pageCount, pageIndex and count and uses 0 when a key
 * is missing or null. It then turns each element of the list array into an AppMsg, copying only
 * the keys that are present. If there is no list key, the result keeps its initial empty list.
 */
package com.brivetia.terminal20170418.beans;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMsgList {

	private int pageCount = 0;
	private int pageindex = 0;
	private int count = 0;

	/**
	 * Starts as an empty list, so getMsgList returns non-null unless setMsgList is given null.
	 */
	private List<AppMsg> msgList = new ArrayList<AppMsg>();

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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<AppMsg> getMsgList() {
		return msgList;
	}

	public void setMsgList(List<AppMsg> msgList) {
		this.msgList = msgList;
	}

	/**
	 * Malformed JSON or a value of the wrong type, such as a non-numeric pageCount, makes the
	 * org.json calls throw a JSONException, which passes up to the caller.
	 */
	public static AppMsgList parse(String str) throws JSONException {
		AppMsgList alist = new AppMsgList();
		// When StringUtils.isEmpty reports the input as empty, the method returns a fresh instance
		// with all counters at 0 and an empty list, and does not parse anything.
		if (StringUtils.isEmpty(str)) {
			return alist;
		}
		JSONObject data = new JSONObject(str);
		alist.setPageCount(data.isNull("pageCount") ? 0 : data
				.getInt("pageCount"));
		// The JSON key is pageIndex with a capital I, while the field is pageindex.
		alist.setPageindex(data.isNull("pageIndex") ? 0 : data
				.getInt("pageIndex"));
		alist.setCount(data.isNull("count") ? 0 : data.getInt("count"));
		if (!data.isNull("list")) {
			JSONArray array = data.getJSONArray("list");
			List<AppMsg> msgList = new ArrayList<AppMsg>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				AppMsg msg = new AppMsg();
				if(!json.isNull("ID")){
					msg.setMsgId(json.getString("ID"));
				}
				if(!json.isNull("APP_ID")){
					msg.setAppId(json.getString("APP_ID"));
				}
				if(!json.isNull("APPVERSION")){
					msg.setAppVersion(json.getString("APPVERSION"));
				}
				if(!json.isNull("APP_TYPE")){
					String type = json.getString("APP_TYPE");
					// Only these three exact strings map to a type. Any other value, including a
					// different case such as "web", matches no case and leaves the type unset.
					switch (type) {
					case "NATIVE":
						msg.setAppType(BaseAppBean.APP_TYPE.NATIVE);
						break;
					case "WEB":
						msg.setAppType(BaseAppBean.APP_TYPE.WEB);
						break;
					case "SERVICE":
						msg.setAppType(BaseAppBean.APP_TYPE.SERVICE);
						break;
					}
				}
				if(!json.isNull("APPNAME_CH")){
					msg.setAppName(json.getString("APPNAME_CH"));
				}
				if(!json.isNull("MESSAGECONTENT")){
					msg.setContent(json.getString("MESSAGECONTENT"));
				}
				if(!json.isNull("ADDTIME")){
					// ADDTIME is read as a long and passed to Date, which counts milliseconds
					// since the epoch. For example, 0 becomes the epoch itself.
					msg.setTime(new Date(json.getLong("ADDTIME")));
				}
				if(!json.isNull("ATTRIBUTE")){
					msg.setAttr(json.getString("ATTRIBUTE"));
				}
				msgList.add(msg);
			}
			// The initial empty list is replaced only when the list key was present.
			alist.setMsgList(msgList);
		}
		return alist;
		
	}
}
