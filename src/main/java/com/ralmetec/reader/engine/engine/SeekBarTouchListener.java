/*
 * Re-enables the given seek bar whenever the view it listens to is touched, and returns false so
 * the event is not consumed and the view handles it as usual.
 */
package com.ralmetec.reader.engine.engine;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

final class SeekBarTouchListener implements View.OnTouchListener {
	
	final ReaderActivity activity;
	private final SeekBar seekBar;
	
	SeekBarTouchListener(ReaderActivity activity, SeekBar seekBar) {
		this.activity = activity;
		this.seekBar = seekBar;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		seekBar.setEnabled(true);
		return false;
	}
	

}
