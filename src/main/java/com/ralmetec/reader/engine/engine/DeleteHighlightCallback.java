/*
 * Action-mode callback that offers one delete action for the activity's selected highlight. A
 * click deletes that highlight from the book database. It removes the highlight from the current
 * page adapter only when a row was deleted, and then it closes the mode.
 */
package com.ralmetec.reader.engine.engine;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.store.BookDatabase;

final class DeleteHighlightCallback implements ActionMode.Callback {

	final ReaderActivity activity;
	
	DeleteHighlightCallback(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
		long count = BookDatabase.getInstance(this.activity.getApplicationContext()).deleteHighlight(this.activity.selectedHighlight);
		// A count of zero means the database matched nothing, so the pages on screen are left as
		// they are.
		if (count>0){
			PageAdapter adapter = (PageAdapter) this.activity.pager.getAdapter();
			adapter.removeHighlight(this.activity.selectedHighlight);
			adapter.notifyDataSetChanged();
		}
		actionMode.finish();
		return true;
	}

	@Override
	public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
		// The item gets id 0, but onActionItemClicked does not check the id, so any click in this
		// mode deletes.
		menu.add(0, 0, 0, "Delete Highlite").setIcon(R.drawable.action_discard).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode actionMode) {
	}

	@Override
	public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
		return true;
	}

}
