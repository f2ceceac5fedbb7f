/*
 * Handles changes to the brightness seek bar. Every change, including ones not made by the user,
 * turns autoBrightness off and unchecks the box.
 */
package com.ralmetec.reader.engine.engine;

import android.widget.CheckBox;
import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    final ReaderActivity activity;
    private final CheckBox checkBox;

    ProgressSeekListener(ReaderActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.activity.autoBrightness = false;
        this.checkBox.setChecked(this.activity.autoBrightness);
        int p = seekBar.getProgress();
        // Progress maps to brightness as progress / 100 with a floor of 5. For example, 3 gives
        // 0.05 and 60 gives 0.6.
        if (p < 5) {
            p = 5;
        }
        this.activity.screenBrightness = ((float) p) / 100.0f;
        this.activity.applyBrightness();
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
