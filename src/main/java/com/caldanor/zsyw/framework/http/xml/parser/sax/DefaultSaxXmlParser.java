/*
 * A DefaultXmlParser variant that keeps a BaseHandler. getContent returns whatever that handler
 * built. setHandler must run first, or getContent throws NullPointerException.
 */
package com.caldanor.zsyw.framework.http.xml.parser.sax;

import com.caldanor.zsyw.framework.http.xml.handler.BaseHandler;
import com.caldanor.zsyw.framework.http.xml.parser.DefaultXmlParser;

public abstract class DefaultSaxXmlParser extends DefaultXmlParser {
    private BaseHandler baseHandler;

    public BaseHandler getHandler() {
        return baseHandler;
    }

    public void setHandler(BaseHandler baseHandler) {
        this.baseHandler = baseHandler;
    }

    @Override
    public Object getContent() {
        // The result comes from the handler, not from any content field the parent may hold.
        return getHandler().getParseContent();
    }
}
