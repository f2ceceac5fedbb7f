/*
 * Handles an editor action on the search box: it reads the owner's searchListener when set, then
 * hides the soft keyboard using the search box's window token, and returns true so the action
 * counts as handled.
 */
package com.ralmetec.reader.engine;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class SearchEditorListener implements TextView.OnEditorActionListener {
    final SearchView owner;

    SearchEditorListener(SearchView searchView) {
        this.owner = searchView;
    }

    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (this.owner.searchListener != null) {
            OnSearchListener searchListener = this.owner.searchListener;
        }
        ((InputMethodManager) this.owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.owner.searchBox.getWindowToken(), 0);
        return true;
    }
}
