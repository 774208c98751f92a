/*
 * Builds a MsgAppsResponse from SAX events: each msg element becomes an AppsItem filled from its
 * appid, num, context, appname and iconpath texts, and result and message texts go on the
 * response. startDocument creates the response and an empty list, so it must come first. Items
 * join the list at each msg end tag, and the list is attached when data closes. getParseContent
 * returns the response after parsing.
 */
package com.caldanor.zsyw.msg.respxml;

import com.caldanor.zsyw.framework.http.xml.handler.BaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MsgAppsResponseHandler extends BaseHandler {

    private MsgAppsResponse msgApps;

    private List<AppsItem> list;

    /**
     * Name of the element whose text is being read; it is null after any end tag, so text between
     * elements, such as indentation, is ignored.
     */
    private String preTAG;

    private StringBuilder text = new StringBuilder();

    private AppsItem appsItem;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        msgApps = new MsgAppsResponse();
        list = new ArrayList<AppsItem>();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // appsItem is not cleared at the msg end tag, so it stays set until the next msg starts.
        if ("msg".equals(localName)) {
            appsItem = new AppsItem();
        }
        preTAG = localName;
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if (preTAG != null) {
            // SAX may split one text node across several calls, so the pieces are gathered and
            // each call stores the text read so far.
            text.append(ch, start, length);
            String data = text.toString();

            if (appsItem != null) {
                if ("appid".equals(preTAG)) {
                    appsItem.setAppid(data);
                } else if ("num".equals(preTAG)) {
                    appsItem.setNum(data);
                } else if ("context".equals(preTAG)) {
                    appsItem.setContext(data);
                } else if ("appname".equals(preTAG)) {
                    appsItem.setAppname(data);
                } else if ("iconpath".equals(preTAG)) {
                    appsItem.setIcon_path(data);
                }
            }
            if (msgApps != null) {
                if ("result".equals(preTAG)) {
                    msgApps.setResult(data);
                } else if ("message".equals(preTAG)) {
                    msgApps.setMessage(data);
                }
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        if ("msg".equals(localName)) {
            list.add(appsItem);
        }
        // If no data element closes, the response gets no list from this handler.
        if ("data".equals(localName)) {
            msgApps.setAppsList(list);
        }
        preTAG = null;
    }

    @Override
    public Object getParseContent() {
        return msgApps;
    }

}
