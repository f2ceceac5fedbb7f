package com.ralmetec.reader.engine.engine;

import com.ralmetec.reader.engine.store.HighlightEntry;

/**
 * Events from a page view to the reader: selection start and end, paging lock, page ready.
 */
interface HighlightCallback {
   void finishSelection();

   void startSelection(HighlightEntry highlight);

   void setPagingEnabled(boolean enabled);

   void onPageReady();
}
