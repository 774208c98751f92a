/*
 * Carries one application's data, mostly as public fields that can also be reached through getter
 * and setter pairs. Both ways of access read and write the same value. Only isUp and nonEditable
 * are private and can be reached only through their accessors. The extra constructors set only the
 * list-display flags isMore, isAdd and isUp, or only isDuban, and leave every other field at its
 * default. Equality depends on APP_ID alone, so two beans loaded separately for the same app
 * compare equal.
 */
package com.brivetia.terminal20170418.beans;

public class AppBean extends BaseAppBean{
	public boolean ADDSTATE;
	public boolean NEW;//图标为New标志
	/**
	 * The boxed fields APPLEVEL, APP_ID, D, SERIAL and RN start out null. The primitive int and
	 * boolean fields start at 0 and false.
	 */
	public Float APPLEVEL;
	public Integer APP_ID;
	public String NAME;
	public String NAME_EL;
	public String ICON;
	public String DOWNLOADURL;
	public String STARTINFO;	//启动信息
	public String ACTIVITY;
	public String COMPANY;
	public String PUBLICSTATE;
	public String TYPE;
	public String INFO;
	public String VERSION;//版本号
	public int ID;//应用ID
	public int SCENEID;//场景id
	public String SCENEICON;//场景icon
	public Float D;
	public String UPDATE_DATE;
	public String CATEGORY;
	public String DOWNLOADNAME;
	public String AUDIT_STATUS;
	public String AUDIT_ACCOUNT_NAME;
	public String APP_SIZE;
	public String DOWLOAD_COUNT;//下载次数
	public Integer RN;
	public boolean isMore;
	public boolean isAdd;
	public String isDuban;
	/**
	 * Unlike the fields around it this one is private, so only setUp or the three-argument
	 * constructor can set it.
	 */
	private boolean isUp;

	
	public boolean isUp() {
		return isUp;
	}

	public void setUp(boolean isUp) {
		this.isUp = isUp;
	}

	public boolean isAdd() {
		return isAdd;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	public boolean isdingzhi;

	public String SUBSCRIBE;	//订阅

	public String ORDER1;


	/**
	 * A null SUBSCRIBE is replaced with "0" and stored back, so after the first call the field
	 * itself is no longer null. Reading the public field directly before that call can still
	 * return null.
	 */
	public String getSUBSCRIBE() {
		if(SUBSCRIBE==null) {
			SUBSCRIBE = "0";
		}
		return SUBSCRIBE;
	}

	public void setSUBSCRIBE(String SUBSCRIBE) {
		this.SUBSCRIBE = SUBSCRIBE;
	}

	public String getORDER1() {
		return ORDER1;
	}

	public void setORDER1(String ORDER1) {
		this.ORDER1 = ORDER1;
	}

	public boolean isIsdingzhi() {
		return isdingzhi;
	}

	public void setIsdingzhi(boolean isdingzhi) {
		this.isdingzhi = isdingzhi;
	}

	/**
	 * ID is a separate int from APP_ID, and equals looks only at APP_ID.
	 */
	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getSCENEICON() {
		return SCENEICON;
	}

	public void setSCENEICON(String sCENEICON) {
		SCENEICON = sCENEICON;
	}

	public int getSCENEID() {
		return SCENEID;
	}

	public void setSCENEID(int sCENEID) {
		SCENEID = sCENEID;
	}

	public Float getAPPLEVEL() {
		return APPLEVEL;
	}

	public void setAPPLEVEL(Float aPPLEVEL) {
		APPLEVEL = aPPLEVEL;
	}

	public Float getD() {
		return D;
	}

	public void setD(Float d) {
		D = d;
	}

	public Float getSERIAL() {
		return SERIAL;
	}

	public void setSERIAL(Float sERIAL) {
		SERIAL = sERIAL;
	}

	/**
	 * This field is declared after its accessors, which has no effect because no other field's
	 * initializer reads it.
	 */
	public Float SERIAL;

	
	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public boolean getNEW() {
		return NEW;
	}

	public void setNEW(boolean nEW) {
		NEW = nEW;
	}

	public boolean getADDSTATE() {
		return ADDSTATE;
	}

	public void setADDSTATE(boolean aDDSTATE) {
		ADDSTATE = aDDSTATE;
	}

	/**
	 * No constructor sets this, so it stays false until setNonEditable is called.
	 */
	private boolean nonEditable; // 不可编辑
	public void setNonEditable(boolean boo) {
		nonEditable = boo;
	}
	public boolean isNonEditable() {
		return nonEditable;
	}

	public Integer getAPP_ID() {
		return APP_ID;
	}
	
	public void setAPP_ID(Integer aPP_ID) {
		APP_ID = aPP_ID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getNAME_EL() {
		return NAME_EL;
	}
	public void setNAME_EL(String nAME_EL) {
		NAME_EL = nAME_EL;
	}

	public String getICON() {
		return ICON;
	}

	public void setICON(String iCON) {
		ICON = iCON;
	}

	public String getDOWNLOADURL() {
		return DOWNLOADURL;
	}

	public void setDOWNLOADURL(String dOWNLOADURL) {
		DOWNLOADURL = dOWNLOADURL;
	}
	
	public String getSTARTINFO() {
		return STARTINFO;
	}

	public void setSTARTINFO(String sTARTINFO) {
		STARTINFO = sTARTINFO;
	}

	public String getACTIVITY() {
		return ACTIVITY;
	}

	public void setACTIVITY(String aCTIVITY) {
		ACTIVITY = aCTIVITY;
	}

	public String getCOMPANY() {
		return COMPANY;
	}

	public void setCOMPANY(String cOMPANY) {
		COMPANY = cOMPANY;
	}

	public String getPUBLICSTATE() {
		return PUBLICSTATE;
	}

	public void setPUBLICSTATE(String pUBLICSTATE) {
		PUBLICSTATE = pUBLICSTATE;
	}
	


	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}

	public String getINFO() {
		return INFO;
	}

	public void setINFO(String iNFO) {
		INFO = iNFO;
	}

	public String getUPDATE_DATE() {
		return UPDATE_DATE;
	}

	public void setUPDATE_DATE(String uPDATE_DATE) {
		UPDATE_DATE = uPDATE_DATE;
	}

	public String getCATEGORY() {
		return CATEGORY;
	}

	public void setCATEGORY(String cATEGORY) {
		CATEGORY = cATEGORY;
	}
	


	public String FORCE_UPDATE_BEFORE;//强制更新标志 0-所有2-安卓
	public int FORCE_UPDATE;//强制运行版本
	public String USE_VERSION_CODE;//强制更新成功之后版本
	public String VERSION_CODE;//版本代码

	public String BUSINESS_EN;
	
	public String USECOUNT;

	public String getFORCE_UPDATE_BEFORE() {
		return FORCE_UPDATE_BEFORE;
	}

	public void setFORCE_UPDATE_BEFORE(String fORCE_UPDATE_BEFORE) {
		FORCE_UPDATE_BEFORE = fORCE_UPDATE_BEFORE;
	}

	public int getFORCE_UPDATE() {
		return FORCE_UPDATE;
	}

	public void setFORCE_UPDATE(int fORCE_UPDATE) {
		FORCE_UPDATE = fORCE_UPDATE;
	}

	public String getUSE_VERSION_CODE() {
		return USE_VERSION_CODE;
	}

	public void setUSE_VERSION_CODE(String uSE_VERSION_CODE) {
		USE_VERSION_CODE = uSE_VERSION_CODE;
	}

	public String getVERSION_CODE() {
		return VERSION_CODE;
	}

	public void setVERSION_CODE(String vERSION_CODE) {
		VERSION_CODE = vERSION_CODE;
	}

	public String getBUSINESS_EN() {
		return BUSINESS_EN;
	}

	public void setBUSINESS_EN(String bUSINESS_EN) {
		BUSINESS_EN = bUSINESS_EN;
	}

	public String getUSECOUNT() {
		return USECOUNT;
	}

	public void setUSECOUNT(String uSECOUNT) {
		USECOUNT = uSECOUNT;
	}

	public String getAPP_SIZE() {
		return APP_SIZE;
	}

	public void setAPP_SIZE(String aPP_SIZE) {
		APP_SIZE = aPP_SIZE;
	}
	
	public Integer getRN() {
		return RN;
	}

	public void setRN(Integer rN) {
		RN = rN;
	}

	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	public AppBean(){
		
	}
	
	/**
	 * Delegates to the three-argument constructor with isUp set to false. The Boolean arguments
	 * are unboxed into boolean fields, so passing null throws a NullPointerException.
	 */
	public AppBean(Boolean isMore,Boolean isAdd){
		this(isMore, isAdd, false);
	}
	
	/**
	 * All three arguments are unboxed, so none of them may be null.
	 */
	public AppBean(Boolean isMore,Boolean isAdd,Boolean isUp){
		this.isMore = isMore;
		this.isAdd = isAdd;
		this.isUp = isUp;
	}
	
	/**
	 * Sets only isMore, so isAdd and isUp stay false. A null argument throws a
	 * NullPointerException on unboxing.
	 */
	public AppBean(Boolean isMore){
		this.isMore = isMore;
	}

	/**
	 * Sets only isDuban and leaves every flag false and every object field null.
	 */
	public AppBean(String isDuban) {
		this.isDuban = isDuban;
	}

	public String getAUDIT_STATUS() {
		return AUDIT_STATUS;
	}

	public void setAUDIT_STATUS(String AUDIT_STATUS) {
		this.AUDIT_STATUS = AUDIT_STATUS;
	}

	public String getDOWNLOADNAME() {
		return DOWNLOADNAME;
	}

	public void setDOWNLOADNAME(String DOWNLOADNAME) {
		this.DOWNLOADNAME = DOWNLOADNAME;
	}

	public String getAUDIT_ACCOUNT_NAME() {
		return AUDIT_ACCOUNT_NAME;
	}

	public void setAUDIT_ACCOUNT_NAME(String AUDIT_ACCOUNT_NAME) {
		this.AUDIT_ACCOUNT_NAME = AUDIT_ACCOUNT_NAME;
	}

	public String getDOWLOAD_COUNT() {
		return DOWLOAD_COUNT;
	}

	public void setDOWLOAD_COUNT(String DOWLOAD_COUNT) {
		this.DOWLOAD_COUNT = DOWLOAD_COUNT;
	}

	/**
	 * The same instance always matches. Otherwise the other object must be an AppBean, including
	 * any subclass, and the two APP_ID values must be equal by Integer.equals. For example, two
	 * beans with APP_ID 42 match even if their names differ. A bean whose APP_ID is null equals
	 * only itself.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o) {
			return true;
		}
		
		if(! ( o instanceof AppBean)) {
			return false;
		} 
		
		if (APP_ID != null ) {
			return APP_ID.equals(((AppBean) o).APP_ID);
		}
		return false;
		
	}
}
