package com.ralmetec.reader.engine.parser;

// One search result: the text shown around the match and the match's byte offset in out.xml
public final class SearchHit {
   public String text;
   public int position;

   public SearchHit(String text, int position) {
      this.text = text;
      this.position = position;
   }
}
