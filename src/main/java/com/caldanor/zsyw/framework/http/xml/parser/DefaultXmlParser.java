package com.caldanor.zsyw.framework.http.xml.parser;

/**
 * 保存待解析的xml与解析结果，parse 由子类实现
 */
public abstract class DefaultXmlParser implements BaseXmlParser {
	/**
	 * The xml may be null, and SaxXmlParser.parse then returns without parsing.
	 */
	private String xml;
	private Object content;

	@Override
	public void setXml(String xml) {
		this.xml = xml;
	}

	public String getXml() {
		return xml;
	}

	@Override
	public void setContent(Object content) {
		this.content = content;
	}

	@Override
	public Object getContent() {
		return content;
	}
}
