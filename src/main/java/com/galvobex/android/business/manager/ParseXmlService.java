package com.galvobex.android.business.manager;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

/**
 * Reads the update server's version.xml: each child of the root element (mustUpgrade,
 * versionCode, versionName, fileSize, url) becomes tag name -> trimmed text.
 */
public class ParseXmlService {

	public HashMap<String, String> parseXml(String xml) throws XmlPullParserException, IOException {
		HashMap<String, String> result = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
				String name = parser.getName();
				result.put(name, parser.nextText().trim());
			}
			event = parser.next();
		}
		return result;
	}
}
