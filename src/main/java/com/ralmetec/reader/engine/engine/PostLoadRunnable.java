/*
 * This UI-thread step is posted first by BookLoadThread. It sets the action-bar title to the book
 * title and attaches the progress seek-bar listener.
 */
package com.ralmetec.reader.engine.engine;

final class PostLoadRunnable implements Runnable {

    final BookLoadThread loadThread;

    PostLoadRunnable(BookLoadThread thread) {
        this.loadThread = thread;
    }

    public final void run() {
        this.loadThread.activity.getSupportActionBar().setTitle(this.loadThread.activity.book.title);
        // The TOC is opened only when readerInfoPage is -1 and readerInfoPos is 0 together.
        if (this.loadThread.activity.book.readerInfoPage == -1 && this.loadThread.activity.book.readerInfoPos == 0) {
            this.loadThread.activity.openToc();
        }
        ReaderActivity.attachProgressSeekBarListener(this.loadThread.activity);
        // Created after attachProgressSeekBarListener; PageTransformerRunnable later attaches it to the pager.
        this.loadThread.activity.pageChangeListener = new PageChangeListener(this);
    }
}
