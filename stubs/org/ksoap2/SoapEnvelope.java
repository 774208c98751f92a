/*
 * Stand-in for ksoap2's SoapEnvelope (org.ksoap2), which no registry serves: a SOAP 1.1 envelope
 * whose body is written out from bodyOut and read back into bodyIn.
 */
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapEnvelope {
    /** SOAP 1.1 */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public final int version;
    /** 请求体（SoapObject） */
    public Object bodyOut;
    /** 响应体：Body下的第一个元素 */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** 写出整个信封 */
    public String write() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"").append(XSD).append("\"><soap:Header/><soap:Body>");
        writeBody(xml);
        xml.append("</soap:Body></soap:Envelope>");
        return xml.toString();
    }

    protected void writeBody(StringBuilder xml) {
        if (bodyOut instanceof SoapObject) {
            SoapObject body = (SoapObject) bodyOut;
            xml.append("<m:").append(body.getName()).append(" xmlns:m=\"").append(escape(body.getNamespace())).append("\">");
            writeProperties(xml, body, false);
            xml.append("</m:").append(body.getName()).append('>');
        }
    }

    /** qualified为真时，子元素沿用外层的默认命名空间，且不写类型 */
    protected static void writeProperties(StringBuilder xml, SoapObject object, boolean qualified) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            xml.append('<').append(name);
            if (value instanceof SoapObject) {
                xml.append('>');
                writeProperties(xml, (SoapObject) value, qualified);
            } else if (value == null) {
                xml.append(" xsi:nil=\"true\">");
            } else {
                if (!qualified && value instanceof String) xml.append(" xsi:type=\"xsd:string\"");
                xml.append('>').append(escape(value.toString()));
            }
            xml.append("</").append(name).append('>');
        }
    }

    protected static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * 读取响应信封：Body下的第一个元素成为bodyIn。SOAP Fault以IOException抛出。
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (parser.nextTag() == XmlPullParser.START_TAG && !"Body".equals(parser.getName())) {
            skip(parser);
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            bodyIn = null;
            return;
        }
        if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
            SoapObject fault = (SoapObject) read(parser, true);
            // Unlike ksoap2, a fault is thrown here while parsing. ksoap2 keeps it in bodyIn as a
            // SoapFault and throws it from getResponse.
            throw new IOException("SOAP Fault " + fault.getPropertySafely("faultcode") + ": " + fault.getPropertySafely("faultstring"));
        }
        bodyIn = read(parser, true);
    }

    /** 有子元素的读成SoapObject，只有文本的读成SoapPrimitive */
    private static Object read(XmlPullParser parser, boolean asObject) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        SoapObject object = asObject ? new SoapObject(namespace, name) : null;
        StringBuilder text = new StringBuilder();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.START_TAG) {
                if (object == null) object = new SoapObject(namespace, name);
                String child = parser.getName();
                object.addProperty(child, read(parser, false));
            } else if (type == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        return object != null ? object : new SoapPrimitive(text.toString());
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int type = parser.next();
            if (type == XmlPullParser.START_TAG) depth++;
            else if (type == XmlPullParser.END_TAG) depth--;
            else if (type == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("unexpected end of document");
        }
    }
}
