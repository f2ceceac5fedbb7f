/*
 * Click handler holding a SearchView in owner; on each click it reads that view's searchListener
 * field whenever it is not null.
 */
package com.ralmetec.reader.engine;

import android.view.View;

final class PreviousClickListener implements View.OnClickListener {
    final SearchView owner;

    PreviousClickListener(SearchView searchView) {
        this.owner = searchView;
    }

    public final void onClick(View v) {
        if (this.owner.searchListener != null) {
            OnSearchListener searchListener = this.owner.searchListener;
        }
    }
}
