package com.ralmetec.reader.engine.parser.xml;

import android.content.Context;

import com.ralmetec.reader.engine.parser.BookInfo;
import com.ralmetec.reader.engine.parser.FileUtils;
import com.ralmetec.reader.engine.parser.crypto.AesCipher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a decrypted {@code .htb} package. Its plain form is one XML document:
 * <pre>
 * &lt;package&gt;
 *   &lt;book&gt;
 *     &lt;file name="bookinfo.xml"&gt;BASE64&lt;/file&gt;
 *     &lt;file name="out.xml"&gt;BASE64&lt;/file&gt; ... (toc.xml, map-pos, map, pic)
 *   &lt;/book&gt;
 * &lt;/package&gt;
 * </pre>
 * Each {@code <file>} holds the bytes of one file exactly as the book folder stores it (all but
 * pic encrypted with the keys their readers use), so extracting is decoding and writing.
 */
public final class BookParser {

   // bookinfo.xml entries are decrypted with the key LibraryInitializer reads them with
   public static ArrayList<BookInfo> parseFile(String decryptedPackagePath) throws IOException, ParserConfigurationException, SAXException {
      ArrayList<BookInfo> list = new ArrayList<BookInfo>();
      NodeList books = read(decryptedPackagePath).getElementsByTagName("book");
      AesCipher aes = new AesCipher("KEY_PLACEHOLDER_28_CHARACTER".getBytes());
      File tmp = new File(decryptedPackagePath + ".info");

      for(int i = 0; i < books.getLength(); ++i) {
         NodeList files = ((Element)books.item(i)).getElementsByTagName("file");
         for(int j = 0; j < files.getLength(); ++j) {
            Element file = (Element)files.item(j);
            if("bookinfo.xml".equals(file.getAttribute("name"))) {
               byte[] raw = decode(file);
               try {
                  aes.decryptStream(new ByteArrayInputStream(raw), raw.length, tmp.getPath());
               } catch (GeneralSecurityException e) {
                  throw new IOException(e);
               }
               list.addAll(BookInfo.parse(FileUtils.readFile(tmp.getPath())));
               tmp.delete();
            }
         }
      }

      return list;
   }

   // Writes every file of the first book into bookDir as stored; cipher and context are not needed for that
   public static void extractBook(String decryptedPackagePath, String bookDir, AesCipher cipher, Context context) throws IOException, ParserConfigurationException, SAXException {
      Element book = (Element)read(decryptedPackagePath).getElementsByTagName("book").item(0);
      NodeList files = book.getElementsByTagName("file");

      for(int i = 0; i < files.getLength(); ++i) {
         Element file = (Element)files.item(i);
         FileOutputStream out = new FileOutputStream(new File(bookDir, file.getAttribute("name")));
         try {
            out.write(decode(file));
         } finally {
            out.close();
         }
      }
   }

   private static Document read(String path) throws IOException, ParserConfigurationException, SAXException {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
      doc.getDocumentElement().normalize();
      return doc;
   }

   private static byte[] decode(Element file) {
      return Base64.getMimeDecoder().decode(file.getTextContent().trim());
   }
}
