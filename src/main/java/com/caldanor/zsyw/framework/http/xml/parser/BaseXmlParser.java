/*
 * Declares setting XML and content, parsing, and reading the content.
 */
package com.caldanor.zsyw.framework.http.xml.parser;

/**
 * XML解析器(拓展接口)
 */
public interface BaseXmlParser {

    void setXml(String xml);

    void setContent(Object content);

    void parse();

    Object getContent();

}
