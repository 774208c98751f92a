/*
 * Turns an upgrade-check XML reply into an UpgradeResponse, which parse() hands to the base parser
 * through setContent. The result and message values are pulled out by RegExpUtil text matching.
 * The version details are read by an XmlPullParser pass, which runs only when result is the text
 * "true". The response object is kept in a field between parser() and the setContent call, so
 * parse() depends on that order.
 */
package com.caldanor.zsyw.framework.upgrade.parser;

import android.util.Xml;

import com.caldanor.zsyw.framework.http.utils.RegExpUtil;
import com.caldanor.zsyw.framework.http.xml.parser.DefaultXmlParser;
import com.caldanor.zsyw.framework.upgrade.bean.Version;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PullXmlParser extends DefaultXmlParser{

	public String result;
	public String message;
	private UpgradeResponse upgradeResponse;

	public PullXmlParser() {
	}

	public void parser(String xmlStr) {
		
		// A null input returns before upgradeResponse is reassigned, so parse() then passes on
		// whatever the field held from an earlier call, or null.
		if(xmlStr == null){
			return;
		}
		result =  RegExpUtil.getMiddleValue("result", xmlStr);
		upgradeResponse = new UpgradeResponse();
		upgradeResponse.result = result;
		
		if("true".equals(result)){
			
			XmlPullParser xmlPullParser = Xml.newPullParser();   
			
			InputStream inputStream;
			try {
				inputStream = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
				xmlPullParser.setInput(inputStream, "UTF-8");   
				
				Version version = null;
				int eventType = xmlPullParser.getEventType();
				while(eventType != XmlPullParser.END_DOCUMENT){
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// Child tags write into the Version created by the latest version start
						// tag, so code, name, feature, url and uptime must appear inside a version
						// element.
						if("version".equals(xmlPullParser.getName())){
							version = new Version();
						}else if("code".equals(xmlPullParser.getName())){
							// nextText() reads the element's text and leaves the parser on that
							// element's end tag, so the loop's next() moves past it.
							version.code = getInt(xmlPullParser.nextText().trim());
						}else if("name".equals(xmlPullParser.getName())){
							version.name = xmlPullParser.nextText().trim();
						}else if("feature".equals(xmlPullParser.getName())){
							version.feature = xmlPullParser.nextText().trim();
						}else if("url".equals(xmlPullParser.getName())){
							version.targetUrl = xmlPullParser.nextText().trim();
						}else if("uptime".equals(xmlPullParser.getName())){
							version.uptime = xmlPullParser.nextText().trim();
						}
						
						break;
					case XmlPullParser.END_TAG:
						if("version".equals(xmlPullParser.getName())){
							// A version is stored only when its element closes; if there are
							// several version elements, each one overwrites the one before.
							upgradeResponse.version = version;
						}
						break;
					default:
						break;
					}
					eventType = xmlPullParser.next();  
				}
				
			} catch (XmlPullParserException e) {
				// Parse errors are only printed, so upgradeResponse keeps its result and any
				// version that was stored before the error.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// message is read for every result value, including the cases where the version pass was
		// skipped.
		upgradeResponse.message = RegExpUtil.getMiddleValue("message", xmlStr);
	}
	
	/**
	 * Non-numeric text such as "1.2" gives -1 instead of throwing.
	 */
	private int getInt(String num){
		int n = -1;
		try{
			n = Integer.valueOf(num);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		return n;
	}

	@Override
	public void parse() {
		 parser(getXml());
		 setContent(upgradeResponse);
	}
}
