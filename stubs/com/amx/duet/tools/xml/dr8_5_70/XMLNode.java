// Stand-in for the Duet runtime tools: an XML element with its child elements.
package com.amx.duet.tools.xml.dr8_5_70;

import java.util.List;

public class XMLNode {
	private final Tag data;
	private final List children;

	XMLNode(Tag data, List children) {
		this.data = data;
		this.children = children;
	}

	public Tag getData() { return data; }

	public int size() { return children.size(); }

	public XMLNode getNode(int i) { return (XMLNode) children.get(i); }
}
