package com.caldanor.zsyw.framework.http.xml.handler;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 默认解析：把每个节点名与其文字存入 Map（如 result、message），同名节点取最后一个
 */
public class DefaultSaxHandler extends BaseHandler {
	private Map<String, String> content;
	private StringBuilder text;

	@Override
	public void startDocument() throws SAXException {
		content = new HashMap<String, String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Each start element resets the buffer, so only leaf elements are recorded.
		text = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// After a child closes, text is null, so enclosing elements get no entry.
		if (text != null) {
			// The key is localName, which is filled because SaxXmlParser enables namespace
			// awareness.
			content.put(localName, text.toString());
			text = null;
		}
	}

	@Override
	public Object getParseContent() {
		return content;
	}
}
