/*
 * Mutable holder for a section of text with up to three heading strings and a list of lines.
 * toString prints the headings and then joins the lines with no separator; the text field is not
 * part of that output.
 */
package com.ralmetec.reader.engine.parser;

import java.util.LinkedList;
import java.util.List;

public final class TextPart {
   public List parts;
   public String heading1;
   public String heading2;
   public String heading3;
   public String text;
   final TextCleaner cleaner;

   public TextPart(TextCleaner cleaner) {
      this.cleaner = cleaner;
      // toString casts each element to String, so only strings may be added.
      this.parts = new LinkedList();
   }

   @Override
   public final String toString() {
      StringBuffer text = new StringBuffer("[TextPart] H1: " + this.heading1 + " H2: " + this.heading2 + " H3: " + this.heading3);

      for(String line : (List<String>) this.parts) {
         text.append(line);
      }

      return text.toString();
   }
}
