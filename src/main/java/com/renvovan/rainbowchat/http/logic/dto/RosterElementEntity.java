/*
 * Holds one friend-list entry: profile strings from the server plus a locally set online status
 * and IM token. Every status change goes through setLiveStatus, which pushes a snapshot to one
 * observer held in a static field and therefore shared by all instances; online(), offline() and
 * clone() all trigger it. Extra profile data lives in the ex and version fields, and clone()
 * copies every instance field into a new entity through its setters.
 */
package com.renvovan.rainbowchat.http.logic.dto;

import java.io.Serializable;
import java.util.Observer;

/**
 * 好友花名册列表索引对象（即用户首页中单个好友item的对象）.
 *
 */
public class RosterElementEntity implements Serializable
{

	/** 默认（错误）的语义：用户花名册中的uid * */
	public static final String DEFAULT_INVALID_UID_VALUE = "-1";
	
	/** 在线状态 */
	public final static int LIVE_STATUS_OFFLINE = 0;
	/**
	 * Only LIVE_STATUS_ONLINE counts as online in isOnline(); any other int, not just 0, reads as
	 * offline.
	 */
	public final static int LIVE_STATUS_ONLINE = 1;
	
	/** 用户uid */
	protected String user_uid;

	/** 用户姓名 */
	protected String nickname;

	/** 用户邮箱 */
	protected String user_mail;

	/** 性别 */
	protected String user_sex;
	/**
	 * Sex is stored as a string code; isMan() matches only "1", so null, "0" or an unknown code
	 * all read as not male.
	 */
	public final static String SEX_MAN = "1";
	public final static String SEX_WOMAN = "0";

	/** 注册时间 */
	protected String register_time;

	/** 最后登录时间 */
	protected String latest_login_time;
	// ////////////////////////// 以下字段是本地动态进行设置的 //////////////////////////////
	/** 在线状态【默认是离线】 */
	protected int liveStatus = LIVE_STATUS_OFFLINE;
	/** 在线状态变更的观察者 */
	protected static transient Observer liveStatusChangeObs = null;

	/** 该好友与自己的im通信用的token */
	protected String token = null;

	// ////////////////////// 获取器或设置器 // //////////////////

	public String getUser_uid()
	{
		return user_uid;
	}

	/**
	 * The uid, mail, nickname, sex and live-status setters return this for chaining, while the
	 * remaining setters return void.
	 */
	public RosterElementEntity setUser_uid(String user_uid)
	{
		this.user_uid = user_uid;
		return this;
	}

	public String getUser_mail()
	{
		return user_mail;
	}

	public RosterElementEntity setUser_mail(String user_mail)
	{
		this.user_mail = user_mail;
		return this;
	}

	public String getNickname()
	{
		return nickname;
	}

	public RosterElementEntity setNickname(String nickname)
	{
		this.nickname = nickname;
		return this;
	}

	public String getUser_sex()
	{
		return user_sex;
	}

	public RosterElementEntity setUser_sex(String user_sex)
	{
		this.user_sex = user_sex;
		return this;
	}

	public String getRegister_time()
	{
		return register_time;
	}

	public void setRegister_time(String register_time)
	{
		this.register_time = register_time;
	}

	public String getLatest_login_time()
	{
		return latest_login_time;
	}

	public void setLatest_login_time(String latest_login_time)
	{
		this.latest_login_time = latest_login_time;
	}

	public int getLiveStatus()
	{
		return liveStatus;
	}

	public RosterElementEntity setLiveStatus(int liveStatus)
	{
		// The observer is notified on every call, even when the new status equals the old one.
		this.liveStatus = liveStatus;
		
		// 自动通知观察者数据可能有变化了
		if(getLiveStatusChangeObs() != null)
		{
			// The observer receives a null Observable and a three-element array in fixed order:
			// nickname, status as text, uid. For example, going online sends {nickname, "1",
			// user_uid}, so receivers must read the elements by position.
			getLiveStatusChangeObs().update(null, new String[]{nickname, (liveStatus+""),user_uid});
		}
		
		return this;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String tokenforIM)
	{
		this.token = tokenforIM;
	}

	// ////////////////工具方法 ///////////////

	public boolean isOnline()
	{
		return liveStatus == LIVE_STATUS_ONLINE;
	}

	public void online()
	{
		// Routed through setLiveStatus so the observer hears about the change.
		setLiveStatus(LIVE_STATUS_ONLINE);
	}

	public void offline()
	{
		setLiveStatus(LIVE_STATUS_OFFLINE);
	}

	public boolean isMan()
	{
		return SEX_MAN.equals(user_sex);
	}

	/**
	 * 重写toString方法，返回昵称
	 */
	@Override
	public String toString()
	{
		// Returns the nickname, which is null when it was never set.
		return nickname;
	}

	/**************************************************
	 * 以下是扩展数据成员
	 **********************/
	protected String ex1;

	/** 最低要求版本 */
	protected String mustVersion4A;
	/** 最低要求版本描述 */
	protected String mustVersionDesc4A;
	
	/** 用户头像的文件名 */
	protected String userAvatarFileName;
	
	/** 个人签名 */
	protected String whatsUp;
	
	/** 用户最大好友数量 */
	protected String maxFriend;
	
	/** 用户介绍 */
	protected String userDesc;
	
	/** 用户账号类型 */
	protected String userType;
	
	protected String ex10;
	protected String ex11;

	/** 故乡城市编号 */
	protected String ex12;
	/** 目前居住城市编号 */
	protected String ex13;
	
	/** 复制出一个新对象（会触发新对象的在线状态通知） */
	@Override
	public Object clone()
	{
		// Builds the copy with new and setters rather than super.clone(). The copy shares the same
		// String references and the static observer, and a field added to this class must also be
		// added here, or the copy will drop it.
		RosterElementEntity cloneRee = new RosterElementEntity();

		cloneRee.setEx1(this.ex1);
		cloneRee.setEx10(this.ex10);
		cloneRee.setEx11(this.ex11);
		cloneRee.setEx12(this.ex12);
		cloneRee.setEx13(this.ex13);
		cloneRee.setEx14(this.ex14);
		cloneRee.setEx15(this.ex15);
		
		cloneRee.setMustVersion4A(this.mustVersion4A);
		cloneRee.setMustVersionDesc4A(this.mustVersionDesc4A);
		cloneRee.setUserAvatarFileName(this.userAvatarFileName);
		cloneRee.setWhatsUp(this.whatsUp);
		cloneRee.setMaxFriend(this.maxFriend);
		cloneRee.setUserDesc(this.userDesc);
		cloneRee.setUserType(this.userType);
	
		cloneRee.setUser_uid(this.user_uid);
		cloneRee.setUser_mail(this.user_mail);
		cloneRee.setNickname(this.nickname);
		cloneRee.setUser_sex(this.user_sex);
		cloneRee.setRegister_time(this.register_time);
		cloneRee.setLatest_login_time(this.latest_login_time);
		// Because this goes through setLiveStatus, cloning fires one observer notification
		// carrying the copy's nickname, status and uid.
		cloneRee.setLiveStatus(this.liveStatus);
		cloneRee.setToken(this.token);
		
		return cloneRee;
	}

	public String getEx1()
	{
		return ex1;
	}

	public void setEx1(String ex1)
	{
		this.ex1 = ex1;
	}

	/**
	 * Static, so one observer serves every instance; setting it replaces the previous one for all
	 * entities, and null stops notifications.
	 */
	public static void setLiveStatusChangeObs(Observer liveStatusChangeObs) {
		RosterElementEntity.liveStatusChangeObs = liveStatusChangeObs;
	}
	
	public static Observer getLiveStatusChangeObs() {
		return RosterElementEntity.liveStatusChangeObs;
	}

	public String getMustVersion4A() {
		return mustVersion4A;
	}

	public void setMustVersion4A(String mustVersion4A) {
		this.mustVersion4A = mustVersion4A;
	}

	public String getMustVersionDesc4A() {
		return mustVersionDesc4A;
	}

	public void setMustVersionDesc4A(String mustVersionDesc4A) {
		this.mustVersionDesc4A = mustVersionDesc4A;
	}
	
	public String getUserAvatarFileName() {
		return userAvatarFileName;
	}

	public void setUserAvatarFileName(String userAvatarFileName) {
		this.userAvatarFileName = userAvatarFileName;
	}
	
	public String getWhatsUp() {
		return whatsUp;
	}

	public void setWhatsUp(String whatsUp) {
		this.whatsUp = whatsUp;
	}

	public String getMaxFriend() {
		return maxFriend;
	}

	public void setMaxFriend(String maxFriend) {
		this.maxFriend = maxFriend;
	}

	public String getUserDesc() {
		return userDesc;
	}

	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getEx10()
	{
		return ex10;
	}

	public void setEx10(String ex10)
	{
		this.ex10 = ex10;
	}

	public Object getEx11()
	{
		return ex11;
	}

	public void setEx11(String ex11)
	{
		this.ex11 = ex11;
	}

	/* 故乡城市编号的获取器 */
	public String getEx12()
	{
		return ex12;
	}

	/* 故乡城市编号的设置器 */
	public void setEx12(String ex12)
	{
		this.ex12 = ex12;
	}

	/* 目前居住城市编号的获取器 */
	public String getEx13()
	{
		return ex13;
	}

	/* 目前居住城市编号的设置器 */
	public void setEx13(String ex13)
	{
		this.ex13 = ex13;
	}

	/**
	 * Declared below the methods but is an ordinary instance field; clone() copies it like ex1.
	 */
	protected String ex14;

	public String getEx14()
	{
		return ex14;
	}

	public void setEx14(String ex14)
	{
		this.ex14 = ex14;
	}

	protected String ex15;

	public String getEx15()
	{
		return ex15;
	}

	public void setEx15(String ex15)
	{
		this.ex15 = ex15;
	}

}
