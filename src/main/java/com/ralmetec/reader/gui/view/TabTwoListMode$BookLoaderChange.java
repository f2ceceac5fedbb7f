/*
 * Broadcast receiver that ties a BookListLoader to three actions (update-library, search and
 * clear-search) and registers itself on the loader's context as soon as it is constructed. Each
 * broadcast sets the loader's filter from the q extra, which is null when absent, and then calls
 * onContentChanged so the loader reloads.
 */
package com.ralmetec.reader.gui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class TabTwoListMode$BookLoaderChange extends BroadcastReceiver
{
    private BookListLoader loader;

    public TabTwoListMode$BookLoaderChange(BookListLoader loader)
    {
        this.loader = loader;
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hamtab.ACTION_UPDATE_LIBRARY");
        intentFilter.addAction("com.ralmetec.ACTION_SLIDE_ACTIVITY_SEARCH");
        intentFilter.addAction("com.ralmetec.ACTION_SLIDE_ACTIVITY_CLEAR_SEARCH");
        loader.getContext().registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String q = intent.getStringExtra("q");
        loader.setFilter(q);
        loader.onContentChanged();
    }
}
