package com.ralmetec.reader.engine;

import android.text.TextUtils;
import android.view.View;

final class ClearClickListener implements View.OnClickListener {
    final SearchView owner;

    ClearClickListener(SearchView searchView) {
        this.owner = searchView;
    }

    /**
     * If the field is already empty, this calls access$700 with false. Otherwise it only clears
     * the text, so a second tap is needed to reach the first branch.
     */
    public final void onClick(View v) {
        if (TextUtils.isEmpty(this.owner.searchInput.getText().toString())) {
            SearchView.access$700(this.owner, false);
            if (this.owner.listener != null) {
                PageListener pageListener = this.owner.listener;
            }
        } else {
            this.owner.searchInput.setText("");
        }
    }
}
