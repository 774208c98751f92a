/*
 * Holds one user comment on an app, together with its replies, as public String fields with
 * matching getters and setters. Because it implements Serializable, default Java serialization
 * writes every field, including applyList. That only succeeds if every element in the list can
 * itself be serialized.
 */
package com.brivetia.terminal20170418.beans;

import com.brivetia.hn_heyunwei.beanParser.ReplyContent;

import java.io.Serializable;
import java.util.ArrayList;

public class AppCommentBean implements Serializable {
	/**
	 * Every value is kept as text, including the sequence number RN and the level EVALLEVER, so
	 * callers must parse them before comparing them as numbers.
	 */
	public String ID;
	//应用id
	public String APP_ID;
	//中文名称
	public String APPNAME_CH;
	//版本号
	public String APPVERSION;
	//用户账号
	public String USERACCOUNT;
	//评论时间
	public String  EVALDATE;
	//等级
	public String EVALLEVER;
	//评论意见
	public String EVALVIEW;
	//应用类型
	public String APP_TYPE;
	//区域
	public String  AREA;
	//序号
	public String  RN;
	//回复结果
	public ArrayList<ReplyContent> applyList;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getAPP_ID() {
		return APP_ID;
	}

	public void setAPP_ID(String APP_ID) {
		this.APP_ID = APP_ID;
	}

	public String getAPPNAME_CH() {
		return APPNAME_CH;
	}

	public void setAPPNAME_CH(String APPNAME_CH) {
		this.APPNAME_CH = APPNAME_CH;
	}

	public String getAPPVERSION() {
		return APPVERSION;
	}

	public void setAPPVERSION(String APPVERSION) {
		this.APPVERSION = APPVERSION;
	}

	public String getUSERACCOUNT() {
		return USERACCOUNT;
	}

	public void setUSERACCOUNT(String USERACCOUNT) {
		this.USERACCOUNT = USERACCOUNT;
	}

	public String getEVALDATE() {
		return EVALDATE;
	}

	public void setEVALDATE(String EVALDATE) {
		this.EVALDATE = EVALDATE;
	}

	public String getEVALLEVER() {
		return EVALLEVER;
	}

	public void setEVALLEVER(String EVALLEVER) {
		this.EVALLEVER = EVALLEVER;
	}

	public String getEVALVIEW() {
		return EVALVIEW;
	}

	public void setEVALVIEW(String EVALVIEW) {
		this.EVALVIEW = EVALVIEW;
	}

	public String getAPP_TYPE() {
		return APP_TYPE;
	}

	public void setAPP_TYPE(String APP_TYPE) {
		this.APP_TYPE = APP_TYPE;
	}

	public String getAREA() {
		return AREA;
	}

	public void setAREA(String AREA) {
		this.AREA = AREA;
	}

	public String getRN() {
		return RN;
	}

	public void setRN(String RN) {
		this.RN = RN;
	}

	/**
	 * Returns the stored list itself, so changes made through the result show up in this bean. It
	 * is null until it is set.
	 */
	public ArrayList<ReplyContent> getApplyList() {
		return applyList;
	}

	/**
	 * Keeps a reference to the caller's list instead of copying it.
	 */
	public void setApplyList(ArrayList<ReplyContent> applyList) {
		this.applyList = applyList;
	}
}
