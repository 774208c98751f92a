/*
 * Builds a MsgInfoResponse from SAX events: each msg element yields an AppInfoItem whose time,
 * context and id texts set its time, context and message id, and result and message texts go on
 * the response. Items join the list at each msg end tag, the list is attached when data closes,
 * and getParseContent returns the response.
 */
package com.caldanor.zsyw.msg.respxml;

import com.caldanor.zsyw.framework.http.xml.handler.BaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MsgInfoResponseHandler extends BaseHandler {

	private MsgInfoResponse msgInfo;

	private List<AppInfoItem> list;

	private String preTAG;

	private AppInfoItem appinfoItem;

	private StringBuilder buffer = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		msgInfo  = new MsgInfoResponse();
		list = new ArrayList<AppInfoItem>();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if ("msg".equals(localName)) {
			appinfoItem = new AppInfoItem();
		}
		preTAG = localName;
		// Cleared at each start tag, so buffer holds only the current element's text, gathered
		// across split characters calls.
		buffer.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (preTAG != null) {
			buffer.append(ch, start, length);
			String data = buffer.toString();

			if ("time".equals(preTAG)) {
				appinfoItem.setTime(data);
			} else if ("context".equals(preTAG)) {
				appinfoItem.setContext(data);
			} else if ("id".equals(preTAG)) {
				appinfoItem.setMsgid(data);
			}
			if ("result".equals(preTAG)) {
				msgInfo.setResult(data);
			} else if ("message".equals(preTAG)) {
				msgInfo.setMessage(data);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);
		if ("msg".equals(localName)) {
			list.add(appinfoItem);
		}
		if("data".equals(localName)){
			msgInfo.setList(list);
		}
		preTAG = null;
	}

	@Override
	public Object getParseContent() {
		return msgInfo;
	}

}
