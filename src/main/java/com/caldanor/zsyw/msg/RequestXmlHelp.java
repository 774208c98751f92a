/*
 * Builds request bodies as XML strings by concatenation for the app's server calls. Some methods
 * return a bare fragment, to be wrapped by getCommonXML, getCommonXMLs or getSoapXmls. Others
 * return a complete document with its own declaration and request root. Escaping differs per
 * field: some values go through escapeXml or escapeCdata, and the rest are appended as given. The
 * token is read from preferences under "tokenCacheKey" using the Context held by the instance.
 */
package com.caldanor.zsyw.msg;

import android.content.Context;

import cn.trinea.android.common.util.PreferencesUtils;

import com.caldanor.zsyw.common.StringUtils;
import com.caldanor.zsyw.repository.recommend.App;

import java.util.List;

public class RequestXmlHelp {
	
	/**
	 * Read only by getCommonXML and getDelMsg for the token lookup; the no-argument constructor
	 * leaves it unset, so those two methods need an instance built with a Context.
	 */
	private Context context;
	
	public RequestXmlHelp(){
		
	}
	public RequestXmlHelp(Context context){
		this.context = context;
	}
	
	/**
	 * An empty list gives "<apps></apps>"; app ids and versions are appended without escaping, and
	 * a null value is written as the text "null".
	 */
	public String getRequestAppsXML(List<App> apps){
		StringBuffer reqXML = new StringBuffer();
		reqXML.append("<apps>");
		for(App app: apps){
			reqXML.append("<app>");
			reqXML.append("<appid>");
			reqXML.append(app.getApp_id());
			reqXML.append("</appid>");
			reqXML.append("<version>");
			reqXML.append(app.getVersion());
			reqXML.append("</version>");
			reqXML.append("</app>");
		}	
		reqXML.append("</apps>");
		return reqXML.toString();
	}

	/**
	 * Returns two sibling elements with no root, so the result must be wrapped, for example by
	 * getCommonXML, before it is sent.
	 */
	public String getRequestAppInfosXML(App app) {
		StringBuffer reqXML = new StringBuffer();
		reqXML.append("<appid>");
		reqXML.append(app.getApp_id());
		reqXML.append("</appid>");
		reqXML.append("<version>");
		reqXML.append(app.getVersion());
		reqXML.append("</version>");
		return reqXML.toString();
	}
	
	/**
	 * The token is looked up on every call and placed before the fragment inside the request root.
	 */
	public String getCommonXML(String requestXML){
	   return 	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" 
			   +"<request>"
			   +"<token>"+PreferencesUtils.getString(context, "tokenCacheKey")+"</token>"
			   +requestXML
		       +"</request>";
	}
	
	/**
	 * Same wrapper as getCommonXML without the token, for calls that need no login.
	 */
	public String getCommonXMLs(String requestXML){
		   return 	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" 
				   +"<request>"
				   +requestXML
			       +"</request>";
		}
	
	/**
	 * funcName names both the opening and closing operation element. The inner declaration and
	 * request sit inside a CDATA section, so the service receives them as one string in opDetail
	 * rather than as nested elements.
	 */
	public String getSoapXmls(String funcName,String requestXML){
		String url="<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" ";
		url+="xmlns:doc=\"http://webservice.caldanor.com/docsmanage/DocsInfoService\">";
		url+="<soapenv:Header/>";
		url+="<soapenv:Body>";
		url+="<doc:"+funcName+">";
		url+="<doc:opDetail><![CDATA[";
		url+="<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
		   url+="<request>";
		   url+=requestXML;
		   url+="</request>";
		url+="]]></doc:opDetail>";
		url+="</doc:"+funcName+">";
		url+="</soapenv:Body>";
		
		url+="</soapenv:Envelope>";
		
		return url;
	}
	
	/**
	 * Only key is escaped; typeid, lb, pagesize and currentpage are inserted verbatim, so they
	 * must already be valid element text.
	 */
	public String getTypekey(String typeid,String key,String pagesize,String currentpage,String lb){
		StringBuffer reqXML = new StringBuffer();
		reqXML.append("<typeid>");
		reqXML.append(typeid);
		reqXML.append("</typeid>");
		
		reqXML.append("<lb>");
		reqXML.append(lb);
		reqXML.append("</lb>");
		reqXML.append("<key>");
		reqXML.append(escapeXml(key));
		reqXML.append("</key>");
		reqXML.append("<pagesize>");
		reqXML.append(pagesize);
		reqXML.append("</pagesize>");
		reqXML.append("<currentpage>");
		reqXML.append(currentpage);
		reqXML.append("</currentpage>");
		return reqXML.toString();
	}
	
	/**
	 * Replaces the five XML special characters with entities, e.g. a<b&c becomes a&lt;b&amp;c.
	 * Null returns null, which StringBuffer.append writes as "null".
	 */
	private static String escapeXml(String value){
		if(value == null){
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for(int i = 0; i < value.length(); i++){
			char c = value.charAt(i);
			switch(c){
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Splits every "]]>" so the text cannot end its CDATA section early: x]]>y becomes
	 * x]]]]><![CDATA[>y, which a parser reads back as x]]>y.
	 */
	private static String escapeCdata(String value){
		if(value == null){
			return null;
		}
		return value.replace("]]>", "]]]]><![CDATA[>");
	}
	
	/**
	 * Returns a complete document with its own declaration, so it should not be passed through the
	 * wrappers again.
	 */
	public String getReqSmsXml(String iphoneNum){
		StringBuffer reqXML = new StringBuffer();
		reqXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		      .append("<request>");
		reqXML.append("<phone>");
		reqXML.append(escapeXml(iphoneNum));
		reqXML.append("</phone>");
		reqXML.append("</request>");
		return reqXML.toString();
		
	}
	
	
	/**
	 * Phone and code are escaped; deviceId is appended as given.
	 */
	public String getConfrimationXML(String phoneNum,String confrim,String deviceId){
		StringBuffer reqXML = new StringBuffer();
		reqXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		      .append("<request>");
			reqXML.append("<phone>")
				.append(escapeXml(phoneNum))
				.append("</phone>");
			reqXML.append("<confrimation>")
			.append(escapeXml(confrim))
			.append("</confrimation>");
			reqXML.append("<deviceid>")
			.append(deviceId)
			.append("</deviceid>");
		reqXML.append("</request>");
		return reqXML.toString();
	}
	
	//短信查询
	public String getConfrimationXML(String phoneNum,String confrim,String isgetsms,String deviceId){
		// Four-string overload that inserts isgetsms, unescaped, between confrimation and
		// deviceid; the argument count alone picks this version.
		StringBuffer reqXML = new StringBuffer();
		reqXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		      .append("<request>");
			reqXML.append("<phone>")
				.append(escapeXml(phoneNum))
				.append("</phone>");
			reqXML.append("<confrimation>")
			.append(escapeXml(confrim))
			.append("</confrimation>");
			reqXML.append("<isgetsms>")
			.append(isgetsms)
			.append("</isgetsms>");
			reqXML.append("<deviceid>")
			.append(deviceId)
			.append("</deviceid>");
		reqXML.append("</request>");
		return reqXML.toString();
	}
	
	public String getReqAuthXML(String username,String pwd,String deviceId,String terminalmodel,String terminalcompany,String terminalop){
		// Name and password go inside CDATA with escapeCdata instead of entity escaping, so they
		// are sent with their characters unchanged.
		StringBuffer reqXML = new StringBuffer();
		reqXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
			  .append("<request>");
		reqXML.append("<name><![CDATA[")
		.append(escapeCdata(username))
		.append("]]></name>");
		reqXML.append("<pwd><![CDATA[")
		  .append(escapeCdata(pwd))
		  .append("]]></pwd>");
		reqXML.append("<deviceid>")
		.append(deviceId)
		.append("</deviceid>");
		
		reqXML.append("<terminalmodel>")
		.append(terminalmodel)
		.append("</terminalmodel>");
		reqXML.append("<terminalcompany>")
		.append(terminalcompany)
		.append("</terminalcompany>");
		reqXML.append("<terminalop>")
		.append(terminalop)
		.append("</terminalop>");
		reqXML.append("</request>");
		return reqXML.toString();
	}
	
	//-----------------------------------------------------------------------
	//天津4A
	public String getReqAuthXMLForTJ4A(String username,String pwd,String deviceId,String terminalmodel,String terminalcompany,String terminalop,String jym){
		// Uses entity escaping for name and password, unlike getReqAuthXML. The code element is
		// added only when jym is non-empty by StringUtils.isEmpty.
		StringBuffer reqXML = new StringBuffer();
		reqXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
			  .append("<request>");
		reqXML.append("<name>")
		.append(escapeXml(username))
		.append("</name>");
		reqXML.append("<pwd>")
		  .append(escapeXml(pwd))
		  .append("</pwd>");
		reqXML.append("<deviceid>")
		.append(deviceId)
		.append("</deviceid>");
		
		reqXML.append("<terminalmodel>")
		.append(terminalmodel)
		.append("</terminalmodel>");
		reqXML.append("<terminalcompany>")
		.append(terminalcompany)
		.append("</terminalcompany>");
		reqXML.append("<terminalop>")
		.append(terminalop)
		.append("</terminalop>");
		if(!StringUtils.isEmpty(jym)){
			reqXML.append("<code>")
			.append(escapeXml(jym))
			.append("</code>");	
		}
		reqXML.append("</request>");
		return reqXML.toString();
	}
	
	public String getReqAuthXMLForSichuan(String username,String pwd,String deviceId,String terminalmodel,String terminalcompany,String terminalop,String jym,int version,int loginType){
		// The ints version and loginType are always written as decimal text, for example 3 becomes
		// <version>3</version>; the code element is optional and comes last.
		StringBuffer reqXML = new StringBuffer();
		
		reqXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
			  .append("<request>");
		reqXML.append("<name>")
		.append(escapeXml(username))
		.append("</name>");
		reqXML.append("<pwd>")
		  .append(escapeXml(pwd))
		  .append("</pwd>");
		reqXML.append("<deviceid>")
		.append(deviceId)
		.append("</deviceid>");
		reqXML.append("<terminalmodel>")
		.append(terminalmodel)
		.append("</terminalmodel>");
		reqXML.append("<terminalcompany>")
		.append(terminalcompany)
		.append("</terminalcompany>");
		reqXML.append("<terminalop>")
		.append(terminalop)
		.append("</terminalop>");
		
		
		reqXML.append("<version>")
		.append(version)
		.append("</version>");
		reqXML.append("<loginType>")
		.append(loginType)
		.append("</loginType>");
		
		if(!StringUtils.isEmpty(jym)){
			reqXML.append("<code>")
			.append(escapeXml(jym))
			.append("</code>");	
		}
		reqXML.append("</request>");
		return reqXML.toString();
	}
	
	//删除消息推送
	public String getDelMsg(String appid, String appmsgid,String version) {
		
		// Embeds the token directly instead of going through getCommonXML, so this method also
		// needs the Context; appid, appmsgid and version are not escaped.
		StringBuffer reqXML = new StringBuffer();
		reqXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
			  .append("<request><token>")
			  .append(PreferencesUtils.getString(context, "tokenCacheKey"))
			  .append("</token>");
		reqXML.append("<appid>")
			  .append(appid)
			  .append("</appid>");
		reqXML.append("<appmsgid>")
		.append(appmsgid)
		.append("</appmsgid>");
		reqXML.append("<version>")
		.append(version)
		.append("</version>");
		reqXML.append("</request>");
		return reqXML.toString();
	}
	
}
