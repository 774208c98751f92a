/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (org.ksoap2.serialization): with dotNet set the
 * request's parameters are written in the method's namespace, as .NET services expect.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    @Override
    protected void writeBody(StringBuilder xml) {
        if (!dotNet) {
            super.writeBody(xml);
        } else if (bodyOut instanceof SoapObject) {
            SoapObject body = (SoapObject) bodyOut;
            xml.append('<').append(body.getName()).append(" xmlns=\"").append(escape(body.getNamespace())).append("\">");
            writeProperties(xml, body, true);
            xml.append("</").append(body.getName()).append('>');
        }
    }

    /** 响应元素的第一个子值，没有时为null */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject)) return null;
        SoapObject response = (SoapObject) bodyIn;
        // With several values only the first is returned here, while ksoap2 returns them all in a
        // Vector.
        return response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }
}
