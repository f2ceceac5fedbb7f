package com.ralmetec.reader.engine.engine;

import com.ralmetec.reader.engine.store.HighlightEntry;

/**
 * Events from a page view to the reader: a saved highlight touched or missed, the highlight button
 * allowed or not, a move with nothing dragged.
 */
interface HighlightCallback {
   void onTouchOutsideHighlight();

   void onHighlightTouched(HighlightEntry highlight);

   void setHighlightEnabled(boolean enabled);

   void onMoveWithoutDrag();
}
