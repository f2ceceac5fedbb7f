package com.ralmetec.reader.engine;

import android.text.TextUtils;
import android.view.View;

final class ClearClickListener implements View.OnClickListener {
    final SearchView owner;

    ClearClickListener(SearchView searchView) {
        this.owner = searchView;
    }

    /**
     * If the field is already empty, this calls setSearchBoxVisible with false. Otherwise it only clears
     * the text, so a second tap is needed to reach the first branch.
     */
    public final void onClick(View v) {
        if (TextUtils.isEmpty(this.owner.searchBox.getText().toString())) {
            SearchView.setSearchBoxVisible(this.owner, false);
            if (this.owner.searchListener != null) {
                OnSearchListener searchListener = this.owner.searchListener;
            }
        } else {
            this.owner.searchBox.setText("");
        }
    }
}
