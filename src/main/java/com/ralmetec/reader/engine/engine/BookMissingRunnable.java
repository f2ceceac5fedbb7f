package com.ralmetec.reader.engine.engine;

import android.widget.Toast;

final class BookMissingRunnable implements Runnable {

    final BookLoadThread loadThread;

    BookMissingRunnable(BookLoadThread thread) {
        this.loadThread = thread;
    }

    public final void run() {
        // Posted to the UI thread because a Toast and finish() must run there.
        Toast.makeText(this.loadThread.activity.getBaseContext(), "Book not exist!", Toast.LENGTH_LONG).show();
        this.loadThread.activity.finish();
    }
}
