/*
 * Tints a book cover while it is pressed: down and move apply a blue filter at alpha 155 of 255,
 * and every other action resets it to alpha 0.
 */
package com.ralmetec.reader.gui.view;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class BookCoverTouchListener implements View.OnTouchListener{
	final BookCoverView cover;
	
	BookCoverTouchListener(BookCoverView bookCoverView) {
		this.cover = bookCoverView;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction()==MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			this.cover.setColorFilter(Color.argb(155, 109, 181, 255));
		}
		else
		{
			this.cover.setColorFilter(Color.argb(0, 109, 181, 255));
		}
		// Returning false lets the view's own touch handling, clicks included, still run.
		return false;
	}

}
