/*
 * Holds one user review read from a feed entry, copying the text of the User, Rate, Time and
 * Review child elements into public string fields.
 */
package com.ralmetec.reader.gui.feed;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Review implements Serializable {
	public String userName;
	public String rate;
	public String time;
	public String reviewText;
	
	public Review() {
		
	}
	
	/**
	 * Only direct element children are read. Tag names are case-sensitive, a repeated tag keeps
	 * its last value, and an absent tag leaves its field null. Unlike Book's float, Rate stays
	 * text here.
	 */
	public Review(Node node) {
		NodeList nodelist = node.getChildNodes();
		for (int j = 0; j < nodelist.getLength(); j++) {
			Node childNode = nodelist.item(j);
			if(childNode.getNodeType() == Node.ELEMENT_NODE){
				Element child = (Element) childNode;
				if ("User".equals(child.getTagName())) {
					userName = child.getTextContent();
				}
				if ("Rate".equals(child.getTagName())) {
					rate = child.getTextContent();
				}
				if ("Time".equals(child.getTagName())) {
					time = child.getTextContent();		
				}
				if ("Review".equals(child.getTagName())) {
					reviewText = child.getTextContent();
				}
			}
		}
	}

	@Override
	public final String toString() {
		return "\n userName: " + userName + "\n rate: " + rate + "\n time: "
				+ time + "\n review: " + reviewText;
	}
}
