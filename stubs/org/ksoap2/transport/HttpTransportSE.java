// Stand-in for ksoap2's HttpTransportSE: POSTs a SOAP 1.1 envelope and parses the answer's body element.
package org.ksoap2.transport;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		SoapObject request = (SoapObject) envelope.bodyOut;
		try (OutputStream out = connection.getOutputStream()) {
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(out, "UTF-8");
			xml.startDocument("UTF-8", null);
			xml.setPrefix("soap", ENV);
			xml.setPrefix("", request.namespace);
			xml.startTag(ENV, "Envelope").startTag(ENV, "Body").startTag(request.namespace, request.name);
			for (int i = 0; i < request.getPropertyCount(); i++) {
				String name = request.names.get(i);
				xml.startTag(request.namespace, name).text(request.getPropertyAsString(i)).endTag(request.namespace, name);
			}
			xml.endTag(request.namespace, request.name).endTag(ENV, "Body").endTag(ENV, "Envelope").endDocument();
		}
		try (InputStream in = connection.getInputStream()) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, null);
			SoapObject response = null;
			boolean inBody = false;
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getDepth() == 2) {
					inBody = ENV.equals(parser.getNamespace()) && "Body".equals(parser.getName());
				} else if (inBody && parser.getDepth() == 3) {
					response = new SoapObject(parser.getNamespace(), parser.getName());
				} else if (inBody && parser.getDepth() == 4) {
					// Each property is read as plain text and stored as a String, and nextText
					// throws if the property holds child elements. ksoap2 itself turns simple
					// values into SoapPrimitive and nested ones into SoapObject.
					response.addProperty(parser.getName(), parser.nextText());
				}
			}
			if (response == null) {
				throw new XmlPullParserException("no SOAP body in the answer");
			}
			envelope.bodyIn = response;
		}
	}
}
