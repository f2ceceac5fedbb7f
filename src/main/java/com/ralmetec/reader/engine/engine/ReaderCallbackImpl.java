/*
 * Forwards page-view highlight events to the reader activity. Touch events are posted to the
 * activity's handler as runnables, while the enable flag goes straight to the action mode
 * callback.
 */
package com.ralmetec.reader.engine.engine;

import com.ralmetec.reader.engine.store.HighlightEntry;

final class ReaderCallbackImpl implements HighlightCallback {
final ReaderActivity activity;

ReaderCallbackImpl(ReaderActivity activity) {
   this.activity = activity;
}

public final void onTouchOutsideHighlight() {
   this.activity.handler.post(new FinishActionModeTask(this));
}

public final void onHighlightTouched(HighlightEntry h) {
   // The highlight and the flag are stored before posting, so both are already set when the posted
   // task runs.
   this.activity.selectedHighlight = h;
   this.activity.highlightTouched = true;
   this.activity.handler.post(new StartActionModeTask(this));
}

public final void setHighlightEnabled(boolean enable) {
   // Does nothing until an action mode callback exists.
   if(this.activity.actionModeCallback != null) {
	   this.activity.actionModeCallback.setHighlightEnabled(enable);
   }
}

public final void onMoveWithoutDrag() {
	activity.handler.post(new PagingCheckTask(this));
}
}
