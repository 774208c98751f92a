package com.caldanor.zsyw.framework.http.xml;

import com.caldanor.zsyw.framework.http.response.model.Response;
import com.caldanor.zsyw.framework.http.xml.parser.BaseXmlParser;

import org.apache.http.HttpException;

/**
 * 用给定解析器解析响应中的xml
 */
public class XmlParseModule {
	private Response response;
	private BaseXmlParser baseXmlParser;

	public XmlParseModule(Response response) {
		this.response = response;
	}

	public void setBaseXmlParser(BaseXmlParser baseXmlParser) {
		this.baseXmlParser = baseXmlParser;
	}

	public BaseXmlParser getBaseXmlParser() {
		return baseXmlParser;
	}

	/**
	 * 把响应字符串交给解析器并解析
	 */
	public void parseXml() {
		// setBaseXmlParser must be called first. If the body can't be read, the error is only
		// printed and parse still runs on whatever xml the parser already held.
		try {
			baseXmlParser.setXml(response.asString());
		} catch (HttpException e) {
			e.printStackTrace();
		}
		baseXmlParser.parse();
	}
}
