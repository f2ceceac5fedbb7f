/*
 * Comparator that BookSearcher.search uses to put query words in order, longest first. Arrays.sort
 * on objects is stable, so words of equal length keep their order.
 */
package com.ralmetec.reader.engine.parser;

import java.util.Comparator;

// Orders strings by descending length
final class LengthComparator implements Comparator {
   final BookSearcher searcher;

   LengthComparator(BookSearcher searcher) {
      this.searcher = searcher;
   }

   @Override
   public final int compare(Object o1, Object o2) {
      String s1 = (String)o1;
      String s2 = (String)o2;
      // Example: "ab" against "abc" gives 1, so "abc" sorts ahead of "ab".
      return s1.length() > s2.length()?-1:(s1.length() < s2.length()?1:0);
   }
}
