/*
 * Closes the table of contents when a child entry is tapped, returning that entry's position as
 * the pos extra with RESULT_OK.
 */
package com.ralmetec.reader.engine.engine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

final class TocChildClickListener implements ExpandableListView.OnChildClickListener {
    final TableOfContent activity;
    private final TocAdapter adapter;

    TocChildClickListener(TableOfContent activity, TocAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // The adapter's child list gives the tapped entry, so the position returned is that
        // entry's stored text position.
        TocEntry node = (TocEntry) this.adapter.getChild(groupPosition, childPosition);
        Intent intent = new Intent();
        intent.putExtra("pos", node.position);
        this.activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        // Returns false to report the click as not consumed, even though the activity is already
        // finishing.
        return false;
    }
}
