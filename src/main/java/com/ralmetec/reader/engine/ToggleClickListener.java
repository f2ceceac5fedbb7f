package com.ralmetec.reader.engine;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    final SearchView owner;

    ToggleClickListener(SearchView searchView) {
        this.owner = searchView;
    }

    /**
     * Passes access$700 the opposite of what access$900 returns.
     */
    public final void onClick(View v) {
        if (SearchView.access$900(this.owner)) {
            SearchView.access$700(this.owner, false);
        } else {
            SearchView.access$700(this.owner, true);
        }
        // The listener is read, but nothing is called on it.
        if (this.owner.listener != null) {
            PageListener pageListener = this.owner.listener;
        }
    }
}
