// Stand-in for the Duet runtime tools: an XML element's name and text.
package com.amx.duet.tools.xml.dr8_5_70;

public class Tag {
	private final String name;
	private final String text;

	Tag(String name, String text) {
		this.name = name;
		this.text = text;
	}

	public String getName() { return name; }

	public String getText() { return text; }
}
