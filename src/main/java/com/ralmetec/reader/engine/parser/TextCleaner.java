/*
 * Wraps a BookEntry and provides a static helper that removes byte-order-mark characters from
 * text; TocNode applies it to titles.
 */
package com.ralmetec.reader.engine.parser;

import com.ralmetec.reader.engine.store.BookEntry;

public final class TextCleaner {
   private BookEntry book;

   public TextCleaner(BookEntry book) {
      this.book = book;
   }

   public static String stripBom(String s) {
      StringBuilder out = new StringBuilder();

      for(char ch : s.toCharArray()) {
         if(ch != '\ufeff') {
            out.append(ch);
         }
      }

      return out.toString();
   }
}
