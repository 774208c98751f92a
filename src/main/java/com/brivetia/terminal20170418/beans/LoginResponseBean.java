/*
 * Turns a login reply given as XML text into a LoginResponseBean. It walks the text with an
 * Android pull parser and copies the text of recognised elements into the bean's fields. Element
 * names are matched without regard to case, and unrecognised elements are stepped over. A "result"
 * element whose text is not "true" ends the parse with an exception, whose message comes from a
 * "message" element right after it when there is one. The "userinfo" element carries JSON from
 * which the user value and the app list are read.
 */
package com.brivetia.terminal20170418.beans;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 登录请求返回参数实体类
 * 
 */
public class LoginResponseBean implements Serializable{
	/**
	 * Fixed stream version for Java serialization; changing it makes instances serialized earlier
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 3175461957116157091L;

	/**
	 * Filled from the "auth4acanuse" element; it becomes true only when that text is "true" in any
	 * letter case.
	 */
	private boolean use4A;
	private String userId;
	private boolean result;
	
	private String ticket;
	
	private String token;
	private String area;
	/**
	 * Starts as an empty list so parse can append to it directly; parse adds the entries of every
	 * "userinfo" element and never replaces the list.
	 */
	private List<AuthAppBean> appList = new ArrayList<AuthAppBean>();
	
	/**
	 * Holds the text of the "identifycode" element.
	 */
	private String code;
	private String username;
	private String password;
	private String companyname;
	/**
	 * Ends up as the JSON "user" value when that key is present and non-null, and otherwise as the
	 * whole userinfo JSON text.
	 */
	private String userInfo;
	private String smsVelid;
	private String codeVelid;
	/**
	 * Set only when the main loop reaches a "message" element; a message that follows a false
	 * result is thrown instead of stored.
	 */
	private String message;
	
	
	
	
	public String getTicket() {
		return ticket;
	}
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	public boolean isUse4A() {
		return use4A;
	}
	public void setUse4A(boolean use4a) {
		use4A = use4a;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public List<AuthAppBean> getAppList() {
		return appList;
	}
	public void setAppList(List<AuthAppBean> appList) {
		this.appList = appList;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getCompanyname() {
		return companyname;
	}
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}
	public String getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String tocken) {
		token = tocken;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public boolean getResult() {
		return result;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getSmsVelid() {
		return smsVelid;
	}
	public void setSmsVelid(String smsVelid) {
		this.smsVelid = smsVelid;
	}
	public String getCodeVelid() {
		return codeVelid;
	}
	public void setCodeVelid(String codeVelid) {
		this.codeVelid = codeVelid;
	}
	
	
	
	/**
	 * Parser and read errors are replaced by fixed messages, but the exceptions raised here with
	 * their own text, and JSON or enum errors, are not matched by the handlers below and reach the
	 * caller unchanged.
	 */
	public static LoginResponseBean parse(String data, Context context) throws Exception{
		
		LoginResponseBean app = new LoginResponseBean();
		XmlPullParser xp = Xml.newPullParser();
		ByteArrayInputStream tInputStringStream = null;  
		InfoBean info = new InfoBean();
		
		try{
			// A null or blank string leaves the stream null, and it is still handed to setInput.
			if (data != null) {
				if(!data.trim().equals("")) {
					tInputStringStream = new ByteArrayInputStream(data.getBytes());  
				}  
			}  
			xp.setInput(tInputStringStream, "UTF-8");
			int evtType = xp.getEventType();
			
			// Every event is visited, so the children of unrecognised elements are still checked
			// against the tag names.
			while(evtType != XmlPullParser.END_DOCUMENT){
				
				// getName is read for all events but used only under START_TAG, where it is the
				// element name.
				String tag = xp.getName();
				switch(evtType){
					case XmlPullParser.START_TAG:
						if(tag.equalsIgnoreCase("result")){
							// Boolean.valueOf gives true only for "true" ignoring case, so "1" or
							// "yes" count as a failure.
							boolean result = Boolean.valueOf(xp.nextText());
							// nextText normally ends on the END_TAG; this makes sure the parser
							// stands there before it looks at the next element.
							if (xp.getEventType() != XmlPullParser.END_TAG) {
								xp.nextTag();
							}
							app.setResult(result);
							if(!result){
								// Skips whitespace text between elements; for example
								// "<result>false</result>\n<message>bad</message>" throws
								// Exception("bad").
								int nextType = xp.next();
								while (nextType == XmlPullParser.TEXT && xp.isWhitespace()) {
									nextType = xp.next();
								}
								if(nextType == XmlPullParser.END_DOCUMENT){
									throw new Exception("数据返回异常!");
								}else{
									// Only the element right after result counts; if the next
									// event is the parent's closing tag, its name is not "message"
									// and the generic error is thrown.
									if(xp.getName().equalsIgnoreCase("message")){
										String msg = xp.nextText();
										throw new Exception(msg);
									}else {
										throw new Exception("数据返回异常,无法识别错误!");
									}
								}
							}
						}else if(tag.equalsIgnoreCase("userid")){
							// nextText throws XmlPullParserException when the element holds child
							// elements, and that ends in the fixed malformed-data message.
							app.setUserId(xp.nextText());
						}else if(tag.equalsIgnoreCase("token")){
							app.setToken(xp.nextText());
							info.setToken(app.getToken());
						}
						else if(tag.equalsIgnoreCase("area")){
							app.setArea(xp.nextText());
							info.setUserArea(app.getArea());
						}
						else if(tag.equalsIgnoreCase("username")){
							app.setUsername(xp.nextText());
							info.setUserName(app.getUsername());
						}
						else if(tag.equalsIgnoreCase("identifycode")){
							app.setCode(xp.nextText());
							info.setCode(app.getCode());
						}
						else if(tag.equalsIgnoreCase("password")){
							app.setPassword(xp.nextText());
							info.setPsw(app.getPassword());
						}
						else if(tag.equalsIgnoreCase("companyname")){
							app.setCompanyname(xp.nextText());
							info.setCompanyName(app.getCompanyname());
						}
						else if(tag.equalsIgnoreCase("userinfo")){
							String userinfoJsonString = xp.nextText();
							// break leaves the switch, not the while loop, so parsing goes on with
							// the next event.
							if("".equals(userinfoJsonString))
								break;
							if(userinfoJsonString==null)
								break;
							app.setUserInfo(userinfoJsonString);
							// Invalid JSON makes the org.json constructor throw, which aborts the
							// whole parse.
							JSONObject userInfoObject = new JSONObject(userinfoJsonString);
							if(!userInfoObject.isNull("user")){
								app.setUserInfo(userInfoObject.getString("user"));
								info.setUserInfo(app.getUserInfo());
							}
							if(!userInfoObject.isNull("appList")){
								JSONArray appListArray = userInfoObject.getJSONArray("appList");
								for(int i = 0;i<appListArray.length();i++){
									
									AuthAppBean authAppBean = new AuthAppBean();
									JSONObject authAppObject = appListArray.getJSONObject(i);
									 authAppBean.setAppId(authAppObject.getString("id"));
									 // valueOf needs the exact constant name, and an unknown
									 // "type" throws IllegalArgumentException, which no handler
									 // here catches. For example,
									 // {"appList":[{"id":"7","type":"X"}]} adds one entry with id
									 // "7" only when X is a constant.
									 authAppBean.setAppType(BaseAppBean.APP_TYPE.valueOf(authAppObject.getString("type")));
									 app.getAppList().add(authAppBean);
								}
							}
							
						}else if(tag.equalsIgnoreCase("ticket")){
							app.setTicket(xp.nextText());
						}else if(tag.equalsIgnoreCase("auth4acanuse")){
							// parseBoolean returns false for null or any text other than "true" in
							// any case.
							app.setUse4A(Boolean.parseBoolean(xp.nextText()));
						}else if(tag.equalsIgnoreCase("businessinfo")){
							String businesInfo = xp.nextText();
							// The same empty and null guards as for userinfo; an empty element
							// skips the Gson step.
							if("".equals(businesInfo))
								break;
							if(businesInfo==null)
								break;
							
							Gson gson = new Gson();
							TypeToken<ArrayList<Map<String, String>>> t = new TypeToken<ArrayList<Map<String, String>>>() {};
							// Gson expects a JSON array of objects with string values; other
							// shapes make Gson throw, and that exception propagates.
							List<Map<String, String>> parsedBusinessArray = gson.fromJson(businesInfo, t.getType());
							
							HashMap<String, String> busiUserPasswordMap = new HashMap<String, String>();
							
							for(Map<String, String> busiInfo : parsedBusinessArray){
								// Entries missing either key or holding an empty value are
								// skipped; a repeated package keeps the last user id.
								if(busiInfo.containsKey("BUSINES_SYSUSER") 
										&& busiInfo.containsKey("BUSINES_PACKAGE")){
									
									String busiUserId  = busiInfo.get("BUSINES_SYSUSER");
									String busiPackage = busiInfo.get("BUSINES_PACKAGE");
									if(!TextUtils.isEmpty(busiPackage) && !TextUtils.isEmpty(busiUserId))
										busiUserPasswordMap.put(busiPackage, busiUserId);
									
								}
							}
						}else if(tag.equalsIgnoreCase("SMSVelid")){
							app.setSmsVelid(xp.nextText());
						}else if(tag.equalsIgnoreCase("CODEVelid")){
							app.setCodeVelid(xp.nextText());
						}else if(tag.equalsIgnoreCase("message")){
							app.setMessage(xp.nextText());
						}	
						break;  
				}
				evtType = xp.next();
			}
		}catch (XmlPullParserException e) { 
			 // Malformed XML, including nextText on mixed content, ends here with a fixed message.
			 throw new Exception("不正常的返回数据,请检查请求数据!");  
        } catch (NumberFormatException e) {  
        	throw new Exception("数据解析错误!");  
        } catch (IOException e) {
        	throw new Exception("数据读取错误!");  
        } finally{
        	// The stream is null when the input was null or blank, hence the check.
        	if (tInputStringStream != null) {  
        		tInputStringStream.close();  
        	}  
        }
		
		return app;
	}
	
}
