/*
 * Switches automatic brightness from a toggle. It stores the checked state on the activity,
 * applies the brightness, and enables the manual seek bar only when automatic mode is off.
 */
package com.ralmetec.reader.engine.engine;

import android.widget.CompoundButton;
import android.widget.SeekBar;

final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	final ReaderActivity activity;
	private final SeekBar seekBar;
	
	ToggleCheckedListener(ReaderActivity activity, SeekBar seekBar) {
		this.activity = activity;
		this.seekBar = seekBar;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton toggleButton,
			boolean checked) {
		this.activity.autoBrightness = checked;
		this.activity.applyBrightness();
		// Reads the activity field that was just set, so the bar is disabled whenever automatic
		// mode is on.
		seekBar.setEnabled(!this.activity.autoBrightness);
	}
}
