/*
 * Click handler for a SearchView kept in owner: each click flips the search box between shown and
 * hidden through SearchView's static helpers, then reads the owner's searchListener when one is
 * set.
 */
package com.ralmetec.reader.engine;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    final SearchView owner;

    ToggleClickListener(SearchView searchView) {
        this.owner = searchView;
    }

    /**
     * Passes setSearchBoxVisible the opposite of what isSearchBoxVisible returns.
     */
    public final void onClick(View v) {
        if (SearchView.isSearchBoxVisible(this.owner)) {
            SearchView.setSearchBoxVisible(this.owner, false);
        } else {
            SearchView.setSearchBoxVisible(this.owner, true);
        }
        if (this.owner.searchListener != null) {
            OnSearchListener searchListener = this.owner.searchListener;
        }
    }
}
