/*
 * Holds one scene entry's attributes as plain fields with upper-case names. Each field has a
 * getter and setter that store and return the value unchanged, with no checks. Numeric attributes
 * are int and the rest are String, so a value that was never set reads as 0 or null.
 */
package com.brivetia.terminal20170418.beans;

public class SceneInfoBean {

	private String APPLEVEL;
	/**
	 * Stored and returned as given through setD and getD; it defaults to 0.
	 */
	private int D;
	/**
	 * ID, SCENEID and APP_ID are separate int fields; no accessor copies one into another or
	 * checks one against another.
	 */
	private int ID;
	private String SCENEICON;
	private String ADDSTATE;
	private int SCENEID;
	/**
	 * A String, so any text is kept as given and is not turned into a flag.
	 */
	private String NEW;
	private int APP_ID;
	/**
	 * VERSION (String) and VERSION_CODE (int) are set independently, and nothing keeps them in
	 * step.
	 */
	private String VERSION;
	private String NAME;
	private String NAME_EL;
	private String ICON;
	private String DOWNLOADURL;
	private String STARTINFO;
	private String ACTIVITY;
	private String COMPANY;
	private String PUBLICSTATE;
	private String TYPE;
	/**
	 * Held as a plain int with no conversion here; values beyond the int range cannot be stored.
	 */
	private int UPDATE_DATE;
	private String INFO;
	private String CATEGORY;
	/**
	 * FORCE_UPDATE_BEFORE is an int while FORCE_UPDATE is a String; the class does not relate the
	 * two.
	 */
	private int FORCE_UPDATE_BEFORE;
	private String FORCE_UPDATE;
	/**
	 * Text, not a boolean, so whatever string is set is returned unchanged.
	 */
	private String USE_VERSION_CODE;
	private int VERSION_CODE;

	public void setAPPLEVEL(String APPLEVEL) {
		this.APPLEVEL = APPLEVEL;
	}

	public String getAPPLEVEL() {
		return APPLEVEL;
	}

	public void setD(int D) {
		this.D = D;
	}

	public int getD() {
		return D;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getID() {
		return ID;
	}

	public void setSCENEICON(String SCENEICON) {
		this.SCENEICON = SCENEICON;
	}

	public String getSCENEICON() {
		return SCENEICON;
	}

	public void setADDSTATE(String ADDSTATE) {
		this.ADDSTATE = ADDSTATE;
	}

	public String getADDSTATE() {
		return ADDSTATE;
	}

	public void setSCENEID(int SCENEID) {
		this.SCENEID = SCENEID;
	}

	public int getSCENEID() {
		return SCENEID;
	}

	public void setNEW(String NEW) {
		this.NEW = NEW;
	}

	public String getNEW() {
		return NEW;
	}

	public void setAPP_ID(int APP_ID) {
		this.APP_ID = APP_ID;
	}

	public int getAPP_ID() {
		return APP_ID;
	}

	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME_EL(String NAME_EL) {
		this.NAME_EL = NAME_EL;
	}

	public String getNAME_EL() {
		return NAME_EL;
	}

	public void setICON(String ICON) {
		this.ICON = ICON;
	}

	public String getICON() {
		return ICON;
	}

	public void setDOWNLOADURL(String DOWNLOADURL) {
		this.DOWNLOADURL = DOWNLOADURL;
	}

	public String getDOWNLOADURL() {
		return DOWNLOADURL;
	}

	public void setSTARTINFO(String STARTINFO) {
		this.STARTINFO = STARTINFO;
	}

	public String getSTARTINFO() {
		return STARTINFO;
	}

	public void setACTIVITY(String ACTIVITY) {
		this.ACTIVITY = ACTIVITY;
	}

	public String getACTIVITY() {
		return ACTIVITY;
	}

	public void setCOMPANY(String COMPANY) {
		this.COMPANY = COMPANY;
	}

	public String getCOMPANY() {
		return COMPANY;
	}

	public void setPUBLICSTATE(String PUBLICSTATE) {
		this.PUBLICSTATE = PUBLICSTATE;
	}

	public String getPUBLICSTATE() {
		return PUBLICSTATE;
	}

	public void setTYPE(String TYPE) {
		this.TYPE = TYPE;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setUPDATE_DATE(int UPDATE_DATE) {
		this.UPDATE_DATE = UPDATE_DATE;
	}

	public int getUPDATE_DATE() {
		return UPDATE_DATE;
	}

	public void setINFO(String INFO) {
		this.INFO = INFO;
	}

	public String getINFO() {
		return INFO;
	}

	public void setCATEGORY(String CATEGORY) {
		this.CATEGORY = CATEGORY;
	}

	public String getCATEGORY() {
		return CATEGORY;
	}

	public void setFORCE_UPDATE_BEFORE(int FORCE_UPDATE_BEFORE) {
		this.FORCE_UPDATE_BEFORE = FORCE_UPDATE_BEFORE;
	}

	public int getFORCE_UPDATE_BEFORE() {
		return FORCE_UPDATE_BEFORE;
	}

	public void setFORCE_UPDATE(String FORCE_UPDATE) {
		this.FORCE_UPDATE = FORCE_UPDATE;
	}

	public String getFORCE_UPDATE() {
		return FORCE_UPDATE;
	}

	public void setUSE_VERSION_CODE(String USE_VERSION_CODE) {
		this.USE_VERSION_CODE = USE_VERSION_CODE;
	}

	public String getUSE_VERSION_CODE() {
		return USE_VERSION_CODE;
	}

	/**
	 * Accepts any int, including negatives; no range check is applied.
	 */
	public void setVERSION_CODE(int VERSION_CODE) {
		this.VERSION_CODE = VERSION_CODE;
	}

	public int getVERSION_CODE() {
		return VERSION_CODE;
	}

}
