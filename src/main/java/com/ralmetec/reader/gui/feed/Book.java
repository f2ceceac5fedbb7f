/*
 * Holds one catalogue entry read from an XML feed. The Node constructor walks the direct element
 * children of an entry element. It copies each recognised tag's text into a public field, and it
 * sorts link children by their type attribute into feed, package, image and counter addresses.
 * FeedDownloader builds one instance per entry element it finds. The no-argument constructor
 * leaves every field at its default so a caller can fill it by hand.
 */
package com.ralmetec.reader.gui.feed;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fields are public and mutable. Text fields stay null and numeric fields stay 0 when their tag is
 * absent, except rate, which becomes -1 for an empty Rate tag.
 */
public final class Book implements Serializable {
	public String type;
	public String title;
	public String content;
	public String rssLink;
	public String fileLink;
	public String picLink;
	/**
	 * Parsed from Price with Integer.parseInt, so it stays 0 if the tag is missing or is not a
	 * whole number, for example 12.5.
	 */
	public int price;
	public String number;
	public String year;
	public String pageCount;
	public String isbn;
	public String congere;
	public String dueDate;
	public String nationalNumber;
	public String digitalMediaCode;
	public String author;
	public String publisher;
	public String group1;
	public String group2;
	public String group3;
	public String language;
	/**
	 * -1 marks an empty Rate tag; 0 marks a missing or unparseable one.
	 */
	public float rate;
	public int rateCount;
	public String counterLink;
	public String fileSize;
	public String downloadCount;
	public String description;
	public String extraText;
	
	public Book() {
		
	}
	
	/**
	 * Only direct children are examined, not deeper descendants. Tag names match case-sensitively,
	 * so a "rate" element fills nothing. When a tag repeats, the later child overwrites the
	 * earlier value. getTextContent joins the text of the element's whole subtree.
	 */
	public Book(Node node) {
		NodeList nodelist = node.getChildNodes();
		for (int j = 0; j < nodelist.getLength(); j++) {
			Node childNode = nodelist.item(j);
			// Text, comment and whitespace nodes between elements fail this check and are skipped.
			if(childNode.getNodeType() == Node.ELEMENT_NODE){
				Element child = (Element) childNode;
				if ("type".equals(child.getTagName())) {
					type = child.getTextContent();
				}
				if ("Desc".equals(child.getTagName())) {
					description = child.getTextContent();
				}
				if ("title".equals(child.getTagName())) {
					title = child.getTextContent();
				}
				if ("Rate".equals(child.getTagName())) {
					String rateText = child.getTextContent();
					// Example: <Rate>4.5</Rate> gives 4.5 and <Rate></Rate> gives -1.
					// <Rate>abc</Rate> prints the parse error and keeps whatever rate held before.
					if (rateText != null && ! rateText.equals("")) {
						try{
							rate = Float.parseFloat(rateText);
						} catch(Exception e){
							e.printStackTrace();
						}
					} else {
						// in case there is no rates -> rate = -1
						rate = -1.0f;
					}
				}
				
				if ("RateCount".equals(child.getTagName())) {
					// A missing or non-numeric count, including one with surrounding spaces,
					// leaves rateCount unchanged, and the failure is only printed.
					try{
						rateCount = Integer.parseInt(child.getTextContent());
					} catch(Exception e){
						e.printStackTrace();
					}
						
				}
				if ("Price".equals(child.getTagName())) {
					try {
						price = Integer.parseInt(child.getTextContent());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if ("file_size".equals(child.getTagName())) {
					fileSize = child.getTextContent();
				}
				if ("download_count".equals(child.getTagName())) {
					downloadCount = child.getTextContent();
				}
				if ("no".equals(child.getTagName())) {
					number = child.getTextContent();
				}
				if ("Year".equals(child.getTagName())) {
					year = child.getTextContent();
				}
				if ("author".equals(child.getTagName())) {
					author = child.getTextContent();
				}
				if ("PageCount".equals(child.getTagName())) {
					pageCount = child.getTextContent();
				}
				if ("ISBN".equals(child.getTagName())) {
					isbn = child.getTextContent();
				}
				if ("Congere".equals(child.getTagName())) {
					congere = child.getTextContent();
				}
				if ("DUE".equals(child.getTagName())) {
					dueDate = child.getTextContent();
				}
				if ("NationalNo".equals(child.getTagName())) {
					nationalNumber = child.getTextContent();
				}
				if ("DigitalMediaCode".equals(child.getTagName())) {
					digitalMediaCode =  child.getTextContent();
				}
				if ("Publisher".equals(child.getTagName())) {
					publisher =  child.getTextContent();
				}
				if ("Group1".equals(child.getTagName())) {
					group1 =  child.getTextContent();
				}
				if ("Group2".equals(child.getTagName())) {
					group2 =  child.getTextContent();
				}
				if ("Group3".equals(child.getTagName())) {
					group3 =  child.getTextContent();
				}
				if ("Lang".equals(child.getTagName())) {
					language =  child.getTextContent();
				}
				
				if ("content".equals(child.getTagName())) {
					content = child.getTextContent();
				}
				// getAttribute returns an empty string for a missing attribute, which matches none
				// of the four types, so such a link, like one with any other type, is ignored.
				if ("link".equals(child.getTagName())) {
					String linkType = child.getAttribute("type");
					if ("application/atom+xml".equals(linkType)) {
						rssLink = child.getAttribute("href");
					}
					if ("application/apk".equals(linkType)) {
						fileLink = child.getAttribute("href");
					}
					if("image/jpeg".equals(linkType)){
						picLink = child.getAttribute("href");
					}
					if("counter".equals(linkType)){
						counterLink = child.getAttribute("href");
					}
				}
			}
		}
	}

	@Override
	public final String toString() {
		// Debug listing of most fields; price, fileSize, downloadCount, description, counterLink
		// and extraText are not included.
		return "\n type: " + type + "\n title: " + title + "\n content: "
				+ content + "\n rssLink: " + rssLink + "\n fileLink: "
				+ fileLink + "\n picLink: " + picLink + "\n bookNumber: "
				+ number + "\n bookYear: " + year + "\n bookPageCount: "
				+ pageCount + "\n bookIsbn: " + isbn + "\n bookCongereh: "
				+ congere + "\n bookDue: " + dueDate + "\n bookNationalNo: "
				+ nationalNumber + "\n bookDigitalMediaCode: "
				+ digitalMediaCode + "\n bookAuthor: " + author
				+ "\n bookPublisher: " + publisher + "\n bookGroup1: " + group1
				+ "\n bookGroup2: " + group2 + "\n bookGroup3: " + group3
				+ "\n bookLanguage: " + language + "\n rate: " + rate + " \n RateCount: " + rateCount;
	}
}
