// Replacement for kSOAP2's HttpTransportSE: posts the envelope to the service URL over HTTP and parses the answer.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/** POSTs the envelope with the SOAPAction header and fills envelope.bodyIn from the answer. */
	public void call(String soapAction, SoapSerializationEnvelope envelope)
			throws IOException, XmlPullParserException {
		byte[] request = envelope.write().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			try (OutputStream out = c.getOutputStream()) {
				out.write(request);
			}
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new HttpResponseException("HTTP request failed, HTTP status: " + c.getResponseCode(),
						c.getResponseCode());
			try (InputStream in = c.getInputStream()) {
				envelope.parse(in);
			}
		} finally {
			c.disconnect();
		}
	}
}
