/*
 * Static string helpers used to make stored text and query words comparable. They map letter and
 * digit variants to one form, remove characters outside a letter set, strip HTML tags and
 * diacritics, and trim words cut off at the ends of a window. BookSearcher applies toPersian and
 * stripNonLetters to both the query and the text windows, so both sides are compared in the same
 * form.
 */
package com.ralmetec.reader.engine.parser;

import com.ralmetec.reader.engine.ArabicChars;

public final class TextNormalizer {
   // Replacement for each character of arabicChars at the same index
   static char[] persianChars = new char[]{'ه', 'ی', 'ی', 'ا', 'ا', 'ا', 'ک', 'ک', 'ی', 'و', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
   static char[] arabicChars = new char[]{'ة', 'ى', 'ي', 'آ', 'أ', 'إ', 'ڪ', 'ك', 'ئ', 'ؤ', '۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};

   /**
    * Each pass replaces every occurrence of one character. Example: 'ك' becomes 'ک' and '۳'
    * becomes '3'.
    */
   public static String toPersian(String str) {
      for(int i = 0; i < arabicChars.length; ++i) {
         str = str.replace(arabicChars[i], persianChars[i]);
      }

      return str;
   }

   public static String expandLigatures(String text) {
      return text.replace(ArabicChars.lamAlefIsolated, "لا").replace(ArabicChars.lamAlefFinal, "لا");
   }

   /**
    * Keeps the listed code points, space (32) and ASCII letters (65–90, 97–122). Digits and
    * punctuation are dropped, so "ab1, c" becomes "ab c".
    */
   public static String stripNonLetters(String src) {
      StringBuilder out = new StringBuilder();

      for(char c : src.toCharArray()) {
         if(c >= 1569 && c <= 1610 || c == 1662 || c == 1670 || c == 1688 || c == 1705 || c == 1711 || c == 1740 || c == 32 || c == '\ufefc' || c == '\ufefb' || c == 'ۀ' || c >= 65 && c <= 90 || c >= 97 && c <= 122) {
            out.append(c);
         }
      }

      return out.toString();
   }

   public static String stripHtml(String s) {
      s = s.replace('\ufffd', ' ');
      // Without DOTALL, '.' does not cross line breaks, so each line has at most one heading pair
      // replaced by its inner text. The next two steps turn any remaining tags into spaces and
      // turn each run of '#' into a single space.
      s = s.replaceAll("(.*)<h.>(.*)</h.>(.*)", "$1 $2 $3");
      s = s.replaceAll("<[^>]*>", " ");
      s = s.replaceAll("#+", " ");
      return s;
   }

   // Drops the possibly cut first and last words
   public static String abbreviate(String t) {
      t = t.trim();
      int li = t.lastIndexOf(" ");
      int fi = t.indexOf(" ");
      // Example: "xx one two yy" has fi 2 and li 10 and becomes " one two . . .", keeping the
      // leading space. Text with no space, or with only one space, is returned trimmed but
      // otherwise unchanged.
      return li > 0 && fi > 0 && li != fi?t.substring(fi, li) + " . . .":t;
   }

   public static String stripDiacritics(String s) {
      StringBuilder out = new StringBuilder();

      for(char ch : s.toCharArray()) {
         // Skips characters in the ranges 'ً'..'ٞ' and 'ﱞ'..'ﱢ'.
         if((ch < 'ً' || ch > 'ٞ') && (ch < 'ﱞ' || ch > 'ﱢ')) {
            out.append(ch);
         }
      }

      return out.toString();
   }
}
