/*
 * Shows a browsable list of remote catalogue entries fetched as a feed, drilling down level by
 * level. loadFeed starts a FeedDownloader whose ListResultCallback receives the result, while the
 * loading flag and the action-bar spinner keep a second request from starting while one is
 * running. The history stack keeps the list adapters of earlier levels, so onBackPressed (also
 * reached from the home button) can restore the previous level after cancelling any pending
 * download. The activity also observes the book database and posts a ReloadBooksRunnable to
 * the UI thread whenever the database notifies it.
 */
package com.ralmetec.reader.gui.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.ArabicChars;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.BookEntry;
import com.ralmetec.reader.gui.feed.DeviceInfo;
import com.ralmetec.reader.gui.feed.FeedDownloader;

import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

public class LibraryActivity extends SherlockActivity implements Observer {
    ListView listView;
    private Animation slideInLeftAnimation;
    Animation slideInRightAnimation;
    Handler handler = new Handler();
    BookEntry[] books;
    private FeedDownloader fetcher;
    boolean loading;
    private String feedUrl = "http://www.library.example/?r=bookrss/topiclist";
    FeedListAdapter currentAdapter;
    private String rootTitle = "کتابخانه همراه نمونه";
    /**
     * Holds the FeedListAdapter instances of earlier levels; onBackPressed casts each popped
     * element back to that type, so nothing else may be pushed here.
     */
    Stack history = new Stack();
    private boolean atRoot = false;

    /**
     * Only one download runs at a time: while loading is true a toast is shown and the request is
     * dropped, not queued.
     */
    final void loadFeed(String url, Animation animation, String title, boolean addToStack) {
        if (loading) {
            Toast.makeText(getApplicationContext(), "Connecting. Please wait ...", Toast.LENGTH_LONG).show();
        } else {
            setSupportProgressBarIndeterminateVisibility(true);
            loading = true;
            // Appends with '&', so url must already carry a query string; the device id from
            // DeviceInfo is added to every request.
            url += "&agent=Site&device_id=" + DeviceInfo.getDeviceId(getApplicationContext());
            fetcher = new FeedDownloader(url);
            // The title, stack flag and animation are handed to the callback along with this
            // activity; this method never resets loading itself, though onBackPressed does when it
            // cancels.
            fetcher.start(new ListResultCallback(this, title, addToStack, animation));
        }
    }

    @Override
    public void onBackPressed() {
        // An in-flight fetch is cancelled first, so the spinner and the loading flag are reset and
        // the fetcher is told to stop before any list is restored.
        if (loading && fetcher != null) {
            setSupportProgressBarIndeterminateVisibility(false);
            loading = false;
            fetcher.cancel();
        }
        // With an empty stack the default behaviour closes the activity; otherwise the previous
        // adapter, its title (taken from the adapter's query) and a slide-in-left animation are
        // restored.
        if (history.size() > 0) {
            currentAdapter = (FeedListAdapter) history.pop();
            listView.setAdapter(currentAdapter);
            currentAdapter.notifyDataSetChanged();
            setSupportProgressBarIndeterminateVisibility(false);
            loading = false;
            listView.startAnimation(slideInLeftAnimation);
            getSupportActionBar().setTitle(ArabicChars.shapeArabic(currentAdapter.query, getApplicationContext()));
            atRoot = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the indeterminate-progress window feature must be set before
        // super.onCreate and setContentView, because Android rejects requestWindowFeature once
        // content is added, and the spinner calls depend on this feature.
        setTheme(R.style.Theme_Sherlock_Light);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library);

        // Registers this activity for database change notifications; onDestroy removes the
        // registration again and ignores any exception from it.
        BookDatabase.getInstance(this).addObserver(this);
        books = BookDatabase.getInstance(getApplicationContext()).queryAllBooks();
        getSupportActionBar().setTitle(ArabicChars.shapeArabic(rootTitle, getApplicationContext()));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setSupportProgressBarIndeterminateVisibility(false);

        listView = (ListView) findViewById(R.id.listView1);
        slideInLeftAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        slideInRightAnimation = AnimationUtils.loadAnimation(this, R.drawable.slide_in_right);

        listView.setOnItemClickListener(new LibraryItemClickListener(this));
        // The root level is requested with addToStack false and the root title.
        loadFeed(feedUrl, slideInRightAnimation, rootTitle, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint("جستجو...");
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        menu.add("Search")
                .setIcon(R.drawable.action_search)
                .setActionView(searchView)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            BookDatabase.getInstance(this).removeObserver(this);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action-bar home button behaves like Back: it goes one level up, or leaves
                // the activity when already at the root.
                onBackPressed();
                break;
        }
        return false;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Observer callbacks run on whichever thread notifies; posting through the handler, which
        // was created with the activity on the main thread, moves the reload onto the UI thread.
        handler.post(new ReloadBooksRunnable(this));
    }

}
