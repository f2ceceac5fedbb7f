/*
 * Click listener that turns a given seek bar back on when its view is clicked, so the bar accepts
 * drags again.
 */
package com.ralmetec.reader.engine.engine;

import android.view.View;
import android.widget.SeekBar;

final class EnableSeekBarClickListener implements View.OnClickListener {
    final ReaderActivity activity;
    private final SeekBar seekBar;

    EnableSeekBarClickListener(ReaderActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    public final void onClick(View v) {
        this.seekBar.setEnabled(true);
    }
}
