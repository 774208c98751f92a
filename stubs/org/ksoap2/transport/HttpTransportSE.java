/*
 * Stand-in for ksoap2's HttpTransportSE (org.ksoap2.transport): POSTs the SOAP 1.1 envelope to the
 * service URL with the SOAPAction header and parses the reply back into the envelope. Subclasses
 * override getServiceConnection to set their own timeout.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpTransportSE {
    /** 默认超时(毫秒) */
    private static final int DEFAULT_TIMEOUT = 20000;

    protected String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    protected ServiceConnection getServiceConnection() throws IOException {
        return new ServiceConnectionSE(url, DEFAULT_TIMEOUT);
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.write().getBytes("UTF-8");
        ServiceConnection connection = getServiceConnection();
        try {
            // The action is sent wrapped in double quotes, so a null action goes out as "null";
            // ksoap2 sends the action as given, and "" when it is null.
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("Content-Length", String.valueOf(request.length));
            connection.setRequestMethod("POST");
            connection.connect();
            OutputStream out = connection.openOutputStream();
            out.write(request);
            out.flush();
            out.close();

            int code = connection.getResponseCode();
            // SOAP 1.1 sends a fault with status 500 and the fault envelope in the body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.openInputStream();
            if (in == null) throw new IOException("HTTP " + code);
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new BufferedInputStream(in), null);
                envelope.parse(parser);
            } catch (XmlPullParserException e) {
                if (code >= 400) throw new IOException("HTTP " + code, e);
                throw e;
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
