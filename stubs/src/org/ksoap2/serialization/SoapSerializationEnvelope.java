// Replacement for kSOAP2's SoapSerializationEnvelope: the request body (bodyOut) written as a SOAP 1.1 envelope, and the answer's body element (bodyIn).
package org.ksoap2.serialization;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The answer: a SoapObject of the body's first element, its child elements as text properties. */
	public Object bodyIn;
	/** The request: a SoapObject. */
	public Object bodyOut;
	/** .NET services: properties are written in the method's namespace. */
	public boolean dotNet;

	/** version: 110 for SOAP 1.1, the only one written here. */
	public SoapSerializationEnvelope(int version) {
	}

	/** The request envelope as XML text. */
	public String write() {
		SoapObject o = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
				.append(ENV).append("\"><v:Body><n0:").append(o.name).append(" xmlns:n0=\"").append(o.namespace)
				.append(dotNet ? "\" xmlns=\"" + o.namespace : "").append("\">");
		for (int i = 0; i < o.names.size(); i++)
			sb.append('<').append(o.names.get(i)).append('>').append(escape(String.valueOf(o.values.get(i))))
					.append("</").append(o.names.get(i)).append('>');
		return sb.append("</n0:").append(o.name).append("></v:Body></v:Envelope>").toString();
	}

	/** Reads the answer envelope into bodyIn. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser p = Xml.newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, null);
		while (!(p.getEventType() == XmlPullParser.START_TAG && "Body".equals(p.getName())))
			if (p.next() == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("no SOAP Body");
		p.nextTag();
		SoapObject body = new SoapObject(p.getNamespace(), p.getName());
		while (p.nextTag() == XmlPullParser.START_TAG)
			body.addProperty(p.getName(), p.nextText());
		bodyIn = body;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
