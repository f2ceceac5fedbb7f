/*
 * Handles taps on top-level contents entries. An entry with no children closes the screen and
 * returns its position as pos with RESULT_OK; an entry that has children is left to the list.
 */
package com.ralmetec.reader.engine.engine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

final class TocGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final TableOfContent activity;
    private final TocAdapter adapter;

    TocGroupClickListener(TableOfContent activity, TocAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public final boolean onGroupClick(ExpandableListView parent,
                                      View view, int groupPosition, long id) {
        TocEntry e = (TocEntry) this.adapter.getGroup(groupPosition);
        if (e.children == null || e.children.size() == 0) {
            Intent intent = new Intent();
            intent.putExtra("pos", e.position);
            this.activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
        // Returning false lets the list expand or collapse groups that have children.
        return false;
    }
}
