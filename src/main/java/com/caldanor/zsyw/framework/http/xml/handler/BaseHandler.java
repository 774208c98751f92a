/*
 * A SAX handler whose subclasses hand back their parsed result.
 */
package com.caldanor.zsyw.framework.http.xml.handler;

import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseHandler extends DefaultHandler {
    public abstract Object getParseContent();

}
