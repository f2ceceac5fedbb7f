/*
 * Reads a book's table of contents from an encrypted XML file. parse decrypts the whole file with
 * AesCipher, builds a DOM tree and creates one TocNode for each "toc" element, in document order.
 * The constructor copies the text of the type, title, start and end children into the public
 * fields, removing BOM characters from the title. getLevel converts the type into a heading depth
 * from 1 to 6, or 0 for any other type.
 */
package com.ralmetec.reader.engine.parser;

import com.ralmetec.reader.engine.parser.crypto.AesCipher;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class TocNode {
   public String type;
   public String title;
   public int start;
   public int end;

   /**
    * Only direct element children are read, and other tags are ignored. A missing start or end
    * stays 0, and a missing type stays null. A start or end that is not an integer throws
    * NumberFormatException out of parse.
    */
   private TocNode(Node node) {
      NodeList childresNodes = node.getChildNodes();

      for(int i = 0; i < childresNodes.getLength(); ++i) {
         Node tempNode = childresNodes.item(i);
         if(tempNode.getNodeType() == Node.ELEMENT_NODE) {
            Element element = (Element)tempNode;
            String tagName = element.getTagName();
            if("type".equals(tagName)) {
               this.type = element.getTextContent();
            } else {
               tagName = element.getTagName();
               if("title".equals(tagName)) {
                  this.title = TextCleaner.stripBom(element.getTextContent());
               } else {
                  tagName = element.getTagName();
                  if("start".equals(tagName)) {
                     this.start = Integer.parseInt(element.getTextContent());
                  } else {
                     tagName = element.getTagName();
                     if("end".equals(tagName)) {
                        this.end = Integer.parseInt(element.getTextContent());
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Uses the same key bytes as BookSearcher. The whole file is decrypted into memory before
    * parsing, and text that does not parse as XML throws SAXException.
    */
   public static ArrayList parse(String indexFile) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ParserConfigurationException, SAXException {
      byte[] key = "1234567890121234567890121234".getBytes();
      AesCipher aes = new AesCipher(key);
      byte[] txtBuf = aes.decrypt(indexFile);
      ByteArrayInputStream in = new ByteArrayInputStream(txtBuf);
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder dBuilder = factory.newDocumentBuilder();
      Document doc = dBuilder.parse(in);
      // Merges adjacent text nodes under the root before the toc elements are collected.
      doc.getDocumentElement().normalize();
      ArrayList list = new ArrayList();
      NodeList nList = doc.getElementsByTagName("toc");

      for(int temp = 0; temp < nList.getLength(); ++temp) {
         Node nNode = nList.item(temp);
         TocNode tc = new TocNode(nNode);
         list.add(tc);
      }

      return list;
   }

   /**
    * "h1" through "h6" give 1 through 6, and any other type, such as "p", gives 0. A null type
    * throws NullPointerException.
    */
   public final int getLevel() {
      return this.type.equals("h1")?1:(this.type.equals("h2")?2:(this.type.equals("h3")?3:(this.type.equals("h4")?4:(this.type.equals("h5")?5:(this.type.equals("h6")?6:0)))));
   }

   @Override
   public final String toString() {
      return "[TocNode] type: " + this.type + " title: " + this.title + " start: " + this.start + " end: " + this.end;
   }
}
