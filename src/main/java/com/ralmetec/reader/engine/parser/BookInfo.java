/*
 * Parses XML bytes into a list of BookInfo records, one for each "bookinfo" element anywhere in
 * the document, in document order. The static parse method builds a DOM tree from the bytes and
 * passes each matching node to the private constructor. The constructor reads that node's direct
 * element children and copies the text of title, author, year and booknumber into the public
 * fields. Children with any other tag are ignored, and a missing child leaves its field at its
 * default: null, or 0 for bookNumber.
 */
package com.ralmetec.reader.engine.parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class BookInfo {
   public String title;
   public String author;
   public String year;
   public int bookNumber;

   /**
    * Only direct children are checked, and getTextContent joins all text below a child. If a tag
    * appears twice, the later value overwrites the earlier one. A booknumber that is not an
    * integer throws NumberFormatException, which escapes through parse.
    */
   private BookInfo(Node node) {
      NodeList childresNodes = node.getChildNodes();

      for(int i = 0; i < childresNodes.getLength(); ++i) {
         Node tempNode = childresNodes.item(i);
         if(tempNode.getNodeType() == Node.ELEMENT_NODE) {
            Element element = (Element)tempNode;
            String tagName = element.getTagName();
            if("title".equals(tagName)) {
               this.title = element.getTextContent();
            } else {
               tagName = element.getTagName();
               if("author".equals(tagName)) {
                  this.author = element.getTextContent();
               } else {
                  tagName = element.getTagName();
                  if("year".equals(tagName)) {
                     this.year = element.getTextContent();
                  } else {
                     tagName = element.getTagName();
                     if("booknumber".equals(tagName)) {
                        this.bookNumber = Integer.parseInt(element.getTextContent());
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Returns a raw ArrayList holding BookInfo objects. XML that does not parse throws SAXException
    * before any record is built.
    */
   public static ArrayList parse(byte[] contents) throws IOException, ParserConfigurationException, SAXException {
      ByteArrayInputStream in = new ByteArrayInputStream(contents);
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder dBuilder = factory.newDocumentBuilder();
      Document doc = dBuilder.parse(in);
      // Merges adjacent text nodes under the root before the tree is walked.
      doc.getDocumentElement().normalize();
      ArrayList list = new ArrayList();
      NodeList nList = doc.getElementsByTagName("bookinfo");

      for(int temp = 0; temp < nList.getLength(); ++temp) {
         Node nNode = nList.item(temp);
         BookInfo tc = new BookInfo(nNode);
         list.add(tc);
      }

      return list;
   }

   @Override
   public final String toString() {
      return "[TocNode]  title: " + this.title + " author: " + this.author + " year: " + this.year + " bookNumber: " + this.bookNumber;
   }
}
