/*
 * Copies the state of the separate-characters and justify switches into the activity's
 * separateChars and justify fields. Pages are reloaded only when needsRefresh is true. Before
 * that, a toggle only updates the stored flag, and a later reload picks it up.
 */
package com.ralmetec.reader.engine.engine;

import android.widget.CompoundButton;

import com.ralmetec.reader.R;

final class FontToggleListener implements CompoundButton.OnCheckedChangeListener{

    final ReaderActivity activity;

    FontToggleListener(ReaderActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton v, boolean isChecked) {
        switch (v.getId()) {
            case R.id.reader_font_color_erab:
                this.activity.separateChars = isChecked;
                if (this.activity.needsRefresh) {
                    ReaderActivity.reloadPages(this.activity);
                    return;
                }
                return;
            case R.id.reader_font_justify:
                this.activity.justify = isChecked;
                if (this.activity.needsRefresh) {
                    ReaderActivity.reloadPages(this.activity);
                    return;
                }
                return;
            // Any other switch id changes nothing.
            default:
                return;
        }
    }
}
