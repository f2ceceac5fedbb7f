package com.ralmetec.reader.engine.engine;

import android.widget.Toast;

final class BookMissingRunnable implements Runnable {

    final BookLoadThread loopThread;

    BookMissingRunnable(BookLoadThread thread) {
        this.loopThread = thread;
    }

    public final void run() {
        // Posted to the UI thread because a Toast and finish() must run there; 1 is
        // Toast.LENGTH_LONG.
        Toast.makeText(this.loopThread.activity.getBaseContext(), "Book not exist!", 1).show();
        this.loopThread.activity.finish();
    }
}
