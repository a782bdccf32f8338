// Stand-in for the Duet runtime tools: reads an XML file into nodes; the parsing is kxml2's.
package com.amx.duet.tools.xml.dr8_5_70;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLParser {
	private final KXmlParser parser = new KXmlParser();
	private final Reader in;

	public XMLParser(String fileName) throws XmlPullParserException, IOException {
		in = new FileReader(fileName);
		parser.setInput(in);
	}

	/** The next top-level element with all below it, or null at the end of the file. */
	public XMLNode getNextNode() throws XmlPullParserException, IOException {
		int type;
		while ((type = parser.next()) != XmlPullParser.START_TAG)
			if (type == XmlPullParser.END_DOCUMENT) {
				in.close();
				return null;
			}
		return readElement();
	}

	private XMLNode readElement() throws XmlPullParserException, IOException {
		String name = parser.getName();
		StringBuffer text = new StringBuffer();
		List children = new ArrayList();
		int type;
		while ((type = parser.next()) != XmlPullParser.END_TAG) {
			if (type == XmlPullParser.START_TAG)
				children.add(readElement());
			else if (type == XmlPullParser.TEXT)
				text.append(parser.getText());
			else if (type == XmlPullParser.END_DOCUMENT)
				break;
		}
		return new XMLNode(new Tag(name, text.toString().trim()), children);
	}
}
