/*
 * Contextual action bar for a book long-pressed in the library grid, offering delete and info.
 * Both actions read fragment.selectedBookId, which must be set before the mode starts. The delete
 * path only asks for confirmation here and leaves the deletion itself to DeleteBookClickListener.
 */
package com.ralmetec.reader.gui.view;

import android.app.AlertDialog;
import android.content.Intent;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.ArabicChars;

final class BookActionModeCallback implements ActionMode.Callback {
	final LibraryFragment fragment;

	BookActionModeCallback(LibraryFragment libraryFragment) {
		this.fragment = libraryFragment;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Ids 0 and 1 are the ones onCreateActionMode gives the delete and info items.
		switch (item.getItemId()) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					fragment.getActivity());
			String s = fragment.getString(R.string.delete_book_message);
			// The message is reshaped for Arabic-script display before it goes into the dialog.
			s = ArabicChars.shapeArabic(s, fragment.getActivity());
			builder.setMessage(s);
			builder.setPositiveButton(android.R.string.ok,
					new DeleteBookClickListener(this));
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.show();
			break;
		case 1:

			Intent intent = new Intent(fragment.getActivity(), BookInfo.class);
			// This screen takes the id under bookId with a capital I, unlike the bookid key the
			// reader takes.
			intent.putExtra("isItem", false);
			intent.putExtra("bookId", fragment.selectedBookId);
			fragment.startActivity(intent);
			break;
		default:
			break;
		}
		// The mode ends right after either action; a delete dialog shown above stays open on its
		// own.
		mode.finish();
		return true;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		System.out.println("[ActionModeDeleteHighlight] onCreateActionMode");
		MenuItem item;
		item = menu.add(0, 0, 0, fragment.getString(R.string.delete));
		item.setIcon(R.drawable.action_discard).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		item = menu.add(0, 1, 0, fragment.getString(R.string.info));
		item.setIcon(R.drawable.action_about).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		System.out.println("[ActionModeDeleteHighlight] onDestroyActionMode");
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		System.out.println("[ActionModeDeleteHighlight] onPrepareActionMode");
		// false tells the action mode that the menu needs no refresh.
		return false;
	}
}
