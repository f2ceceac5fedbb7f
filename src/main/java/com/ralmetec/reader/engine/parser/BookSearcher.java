/*
 * Runs a full-text search over a book's encrypted text, driven by an encrypted index that maps key
 * strings to byte ranges of an encrypted map file. getInstance caches one instance and rebuilds it
 * when a book with a different id is requested; the constructor decrypts "map-pos" into offsetMap.
 * search normalises the query and finds keys containing its longest word. For each such key it
 * decrypts that key's slice of "map" into text offsets, then decrypts and cleans a window of
 * out.xml around each offset. A window counts as a hit when every query word occurs in it. cancel
 * sets a flag that is checked between keys and between offsets.
 */
package com.ralmetec.reader.engine.parser;

import com.ralmetec.reader.engine.parser.crypto.AesCipher;
import com.ralmetec.reader.engine.store.BookEntry;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class BookSearcher {
   private static BookSearcher instance = null;
   private String textPath;
   private String mapPath;
   private Map offsetMap;
   private static BookEntry lastBook;
   /**
    * Written by cancel and read by the loops in search; reset at the start of every search.
    */
   private boolean cancelled = false;

   /**
    * Books are compared by id only, so a request with the same id reuses the cached instance.
    * lastBook is dereferenced only when instance is non-null, and by then it has been set.
    */
   public static synchronized BookSearcher getInstance(BookEntry entry) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if(instance == null || entry.id != lastBook.id) {
         lastBook = entry;
         instance = new BookSearcher(entry.dirPath + "/out.xml", entry.dirPath + "/map", entry.dirPath + "/map-pos");
      }

      return instance;
   }

   private BookSearcher(String textfilePath, String mapfilePath, String indexPath) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.textPath = textfilePath;
      this.mapPath = mapfilePath;
      AesCipher aes = new AesCipher("1234567890121234567890121234".getBytes());
      byte[] decipheredIndex = aes.decrypt(indexPath);
      // Each entry maps a key string to an int[]{start, end} byte range in the map file.
      this.offsetMap = OffsetIndexReader.readIndex(new ByteArrayInputStream(decipheredIndex));
   }

   public final void cancel() {
      this.cancelled = true;
   }

   public final void search(String query, SearchListener searchListener) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Clears any earlier cancel so that it does not stop this search.
      this.cancelled = false;
      // Splitting on single whitespace characters turns a run of spaces into empty words. An empty
      // word is contained in any text, so it never rejects a window.
      String[] words = query.trim().split("\\s");

      for(int bIndex = 0; bIndex < words.length; ++bIndex) {
         words[bIndex] = TextNormalizer.toPersian(TextNormalizer.stripNonLetters(words[bIndex].trim()));
      }

      // Longest word first; only it is matched against the index keys
      Arrays.sort(words, new LengthComparator(this));
      AesCipher aes = new AesCipher("1234567890121234567890121234".getBytes());

      outerloop:
      for(String key : (Set<String>) this.offsetMap.keySet()) {
         if(this.cancelled) {
            break;
         }

         // A key matches when it contains words[0] as a substring, so one query word can select
         // many keys. Keys whose value is null are skipped.
         if(key.contains(words[0]) && this.offsetMap.get(key) != null) {
            int[] val = (int[])this.offsetMap.get(key);
            // The map range holds 4-byte offsets into the text file
            byte[] mapBytes = aes.decryptRange(this.mapPath, val[0], val[1]);
            ByteBuffer offsets = ByteBuffer.wrap(mapBytes);
            ArrayList positions = new ArrayList();

            // The loop count is the byte length divided by 4, so any 1 to 3 trailing bytes are not
            // read.
            for(int i = 0; i < mapBytes.length / 4; ++i) {
               if(this.cancelled) {
                  break outerloop;
               }

               int srcPos = offsets.getInt();
               int MAX_LENGTH = 100;
               // Example: for the query "abc" (length 3), len = 100 + 6 = 106 and windowStart =
               // srcPos - 53. For srcPos 1000 the window is bytes 947 to 1053. For srcPos 20 the
               // start is clamped to 0 and the window is bytes 0 to 106.
               int len = MAX_LENGTH + query.length() * 2;
               int bias = 50;
               int windowStart = srcPos - bias - query.length();
               if(windowStart < 0) {
                  windowStart = 0;
               }

               System.out.println("### srcpos: " + windowStart + " :srcpos+len:: " + (windowStart + len));
               byte[] textBytes = aes.decryptRange(this.textPath, windowStart, windowStart + len);
               // A byte window can cut a multi-byte UTF-8 character at either end. Decoding turns
               // such bytes into U+FFFD, and stripHtml then replaces that character with a space.
               String text = new String(textBytes, "utf-8");
               text = TextNormalizer.stripHtml(text);
               text = TextNormalizer.toPersian(text);
               text = TextNormalizer.abbreviate(text);
               // preText is used only for matching, while the hit keeps the readable text. Because
               // abbreviate runs first, the words at both cut ends of the window are already gone
               // before matching.
               String preText = TextNormalizer.stripNonLetters(text);
               boolean found = true;

               for(String word : words) {
                  if(!preText.contains(word)) {
                     found = false;
                     break;
                  }
               }

               if(found) {
                  positions.add(new SearchHit(text, srcPos));
               }
            }

            // Called once for each matching key, even when no window in that key matched and the
            // list is empty.
            if(searchListener != null) {
               searchListener.onResults(positions);
            }

            // Pauses 400 ms after each matching key. An interrupt is swallowed and the search
            // continues.
            try {
               Thread.sleep(400L);
            } catch (InterruptedException ignored) {
            }
         }
      }

      // Also fires after a cancel, because both break statements leave the key loop and reach this
      // point.
      if(searchListener != null) {
         searchListener.onSearchDone();
      }

   }
}
