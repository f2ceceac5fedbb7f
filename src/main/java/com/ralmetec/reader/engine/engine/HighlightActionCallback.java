/*
 * Drives the text-selection action mode. Its menu holds Highlight (id 0), a Color submenu (id 10)
 * with five colour choices (ids 11 to 15), Copy (id 2) and Share (id 3). The chosen colour item id
 * is kept in highlightColorIndex, which starts at orange (13), and each prepare pass shows it as
 * the submenu icon. Highlight applies that colour to the selection on the pager's current page and
 * stores the result in the adapter. Each prepare pass also points the share intent at the current
 * selection, and setHighlightEnabled can hide or show the highlight items while the mode is open.
 */
package com.ralmetec.reader.engine.engine;

import android.content.Intent;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.ralmetec.reader.R;

final class HighlightActionCallback implements ActionMode.Callback {
	
	/**
	 * Created in onCreateActionMode and reused in onPrepareActionMode, which depends on creation
	 * having run first.
	 */
	private ShareActionProvider mShareActionProvider;
	
	final ReaderActivity activity;
	
	/**
	 * Holds a colour menu item id from 11 to 15, not a palette index; the switches in the click
	 * and prepare methods map it to a colour and an icon.
	 */
	private int highlightColorIndex;
	private boolean highlightEnabled;
	
	HighlightActionCallback(ReaderActivity activity) {
		this.activity = activity;
		this.highlightColorIndex = 13;
		this.highlightEnabled = true;
	}

	/**
	 * With a mode open, invalidate triggers a prepare pass and the two items are also set
	 * directly. With no mode open, only the flag is stored, for the next mode.
	 */
	public final void setHighlightEnabled(boolean enabled) {
		this.highlightEnabled = enabled;
		try {
			if (this.activity.actionMode != null) {
				this.activity.actionMode.invalidate();
				this.activity.actionMode.getMenu().findItem(0).setVisible(enabled);
				this.activity.actionMode.getMenu().findItem(10).setVisible(enabled);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// Stays 0 only when the index lies outside 11 to 15.
			int color = 0;
			switch (this.highlightColorIndex) {
			case 11:
				color = activity.getResources().getColor(R.color.red);
				break;
			case 12:
				color = activity.getResources().getColor(R.color.green);
				break;
			case 13:
				color = activity.getResources().getColor(R.color.orange);
				break;
			case 14:
				color = activity.getResources().getColor(R.color.blue);
				break;
			case 15:
				color = activity.getResources().getColor(R.color.yellow);
				break;
			}
			PageAdapter adapter = (PageAdapter) this.activity.pager.getAdapter();
			// The view at the current pager item applies the colour, using the book id, the
			// chapter position and the displayed title, and the highlight it returns is added to
			// the adapter.
			adapter.addHighlight(((CustomView) adapter.views.get(this.activity.pager.getCurrentItem()))
							.doHighlight(
									color,
									this.activity.book.id,
									this.activity.book.readerInfoPos,
									this.activity.titleView.getText().toString()));
			adapter.notifyDataSetChanged();
			break;
		case 2:
			ReaderActivity.copySelection(this.activity);
			break;
		case 3:
			break;
		}
		// Ids 10 and above keep the mode open and refresh the submenu icon; 11 to 15 are colour
		// choices, while 10 only opens the submenu. Anything lower ends the mode and clears the
		// selection, including ids 2 and 3.
		if (item.getItemId() >= 10) {
			// For example, tapping Green (12) stores 12, and the prepare pass started by
			// invalidate puts the green icon on item 10.
			if (item.getItemId() > 10) {
				this.highlightColorIndex = item.getItemId();
			}
			actionMode.invalidate();
		} else {
			actionMode.finish();
			ReaderActivity.requestToggleSelection(this.activity, null);
		}
		return true;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
		
		// With highlighting off, only Copy and Share are added, so later findItem(0) and
		// findItem(10) calls return null.
		if (this.highlightEnabled) {
			menu.add(0, 0, 0, "Highlite").setIcon(R.drawable.action_highlight).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
			SubMenu submenu = menu.addSubMenu(0, 10, 0, "Color");
			SubMenu subMenuItem = submenu.addSubMenu(0, 11, 0, "RED");
			subMenuItem.setIcon(R.drawable.action_highlight_red);
			subMenuItem = submenu.addSubMenu(0, 12, 0, "Green");
			subMenuItem.setIcon(R.drawable.action_highlight_green);
			subMenuItem = submenu.addSubMenu(0, 13, 0, "Orange");
			subMenuItem.setIcon(R.drawable.action_highlight_orange);
			subMenuItem = submenu.addSubMenu(0, 14, 0, "BLUE");
			subMenuItem.setIcon(R.drawable.action_highlight_blue);
			subMenuItem = submenu.addSubMenu(0, 15, 0, "YELLOW");
			subMenuItem.setIcon(R.drawable.action_highlight_yellow);
			submenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		// copy menu
		menu.add(0, 2, 0, "Copy").setIcon(R.drawable.action_copy).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// make intent for share plugin
		
		this.mShareActionProvider = new ShareActionProvider(activity.getSupportActionBar().getThemedContext());
		
		// The provider gets an initial share intent here; onPrepareActionMode replaces its text
		// with the current selection.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
	    sendIntent.putExtra(Intent.EXTRA_TEXT, "SALAM");
		this.mShareActionProvider.setShareIntent(sendIntent);
		menu.add(0, 3, 0, "Share").setIcon(R.drawable.action_share).setActionProvider(mShareActionProvider).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public final void onDestroyActionMode(ActionMode actionMode) {
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
		
		// If highlighting was off when the mode was created, findItem returns null; the exception
		// that follows is only printed, and the rest of the method still runs.
		try{
			menu.findItem(0).setVisible(this.highlightEnabled);
			menu.findItem(10).setVisible(this.highlightEnabled);}
		catch(Exception e){
			e.printStackTrace();
		}
		menu.findItem(3);
		
		// Runs on every prepare pass, including those started by invalidate, so the shared text
		// follows the latest selection.
		String selectedText = this.activity.getSelectedText();
		
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
	    sendIntent.putExtra(Intent.EXTRA_TEXT, selectedText);
	    
	    mShareActionProvider.setShareIntent(sendIntent);
		
		// The return value tracks the colour submenu: false when highlighting was off at creation
		// and item 10 does not exist.
		MenuItem highlightSub = menu.findItem(10);
		if (highlightSub != null) {
			switch (this.highlightColorIndex) {
			case 11:
				highlightSub.setIcon(R.drawable.action_highlight_red);
				break;
			case 12:
				highlightSub.setIcon(R.drawable.action_highlight_green);
				break;
			case 13:
				highlightSub.setIcon(R.drawable.action_highlight_orange);
				break;
			case 14:
				highlightSub.setIcon(R.drawable.action_highlight_blue);
				break;
			case 15:
				highlightSub.setIcon(R.drawable.action_highlight_yellow);
				break;
			
			default:
				break;
			}
			return true;
		}
		return false;
	}
}
