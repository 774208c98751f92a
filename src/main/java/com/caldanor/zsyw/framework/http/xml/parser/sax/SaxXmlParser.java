package com.caldanor.zsyw.framework.http.xml.parser.sax;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * 用设置的 handler 以 SAX 方式解析xml，结果由 handler 给出
 */
public class SaxXmlParser extends DefaultSaxXmlParser {

	@Override
	public void parse() {
		if (getXml() == null) {
			return;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// This is needed so handlers receive localName. Without it, DefaultSaxHandler could
			// key entries by empty names.
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(new StringReader(getXml())), getHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
