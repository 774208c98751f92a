package com.caldanor.component.nohttp.rest;

import com.caldanor.component.nohttp.Headers;
import com.caldanor.component.nohttp.RequestMethod;

import java.nio.charset.Charset;

/**
 * 响应体按Content-Type的charset（默认UTF-8）转成String。
 */
public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    protected String parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
        String charset = responseHeaders.getCharset();
        // Charset.forName throws for an unknown charset name, and RequestQueue reports that as a
        // ParseError.
        return new String(responseBody, charset == null ? Charset.forName("UTF-8") : Charset.forName(charset));
    }
}
