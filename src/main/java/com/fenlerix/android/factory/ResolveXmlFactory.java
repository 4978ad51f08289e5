/*
 * Turns the version-list XML into ClientVersionInfo objects, one per apk element, in document
 * order.
 */
package com.fenlerix.android.factory;

import android.util.Xml;

import com.android.yawie.upload.ClientVersionInfo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ResolveXmlFactory {

	/** 解析版本信息: &lt;versions&gt;&lt;apk version="" url="" length=""/&gt;...&lt;/versions&gt;, 最新的在前 */
	public static List<ClientVersionInfo> parseVersion(String xml) {
		List<ClientVersionInfo> list = new ArrayList<ClientVersionInfo>();
		// Any parse error ends parsing but keeps the entries already read, so bad input gives a
		// partial or empty list rather than an exception. A missing or non-numeric length counts
		// as such an error.
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "apk".equals(parser.getName())) {
					// A missing version or url attribute is stored as null.
					list.add(new ClientVersionInfo(parser.getAttributeValue(null, "version"),
							parser.getAttributeValue(null, "url"),
							Long.parseLong(parser.getAttributeValue(null, "length"))));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
