/*
 * Handles the six plus and minus buttons of the font panel. Each button changes fontSize by 5,
 * padding by 10 or lineSpacingValue by 0.1 on the activity, then calls reloadPages so the pages
 * are laid out again with the new value. Decreases are clamped to a floor, while increases have no
 * upper bound. A click from any other view id changes nothing and reloads nothing.
 */
package com.ralmetec.reader.engine.engine;

import android.view.View;

import com.ralmetec.reader.R;

final class FontSettingsClickListener implements View.OnClickListener {

    final ReaderActivity activity;

    FontSettingsClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.reader_font_size_plus:
                this.activity.fontSize = this.activity.fontSize + 5;
                ReaderActivity.reloadPages(this.activity);
                return;
            case R.id.reader_font_size_minus:
                this.activity.fontSize = this.activity.fontSize - 5;
                // Like margin and line spacing, font size has a floor: it never drops below 8, e.g.
                // 13 minus 5 gives 8, and a further decrease stays at 8.
                if (this.activity.fontSize < 8) {
                    this.activity.fontSize = 8;
                }
                ReaderActivity.reloadPages(this.activity);
                return;
            // Reached for any view id not listed, and returns without reloading.
            default:
                return;
            case R.id.reader_font_margin_plus:
                this.activity.padding = this.activity.padding + 10;
                ReaderActivity.reloadPages(this.activity);
                return;
            case R.id.reader_font_margin_minus:
                this.activity.padding = this.activity.padding - 10;
                // Margin floor example: 15 minus 10 gives 5, which is raised to 10.
                if (this.activity.padding < 10) {
                    this.activity.padding = 10;
                }
                ReaderActivity.reloadPages(this.activity);
                return;
            case R.id.reader_font_linespace_plus:
                this.activity.lineSpacingValue = this.activity.lineSpacingValue + 0.1f;
                ReaderActivity.reloadPages(this.activity);
                return;
            case R.id.reader_font_linespace_minus:
                this.activity.lineSpacingValue = this.activity.lineSpacingValue - 0.1f;
                // Float steps drift, so the floor is checked and set as 0.8f: from 1.0f, two
                // decreases give about 0.8 and a third gives about 0.7, which is clamped to 0.8f.
                if (this.activity.lineSpacingValue < 0.8f) {
                    this.activity.lineSpacingValue = 0.8f;
                }
                ReaderActivity.reloadPages(this.activity);
                return;
        }
    }
}
