/*
 * Callback for BookSearcher.search: onResults receives a list of SearchHit objects for each
 * matching key, then onSearchDone is called once.
 */
package com.ralmetec.reader.engine.parser;

import java.util.ArrayList;

public interface SearchListener {
   void onResults(ArrayList results);

   void onSearchDone();
}
