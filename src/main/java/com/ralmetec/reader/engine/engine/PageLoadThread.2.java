package com.ralmetec.reader.engine.engine;

import com.ralmetec.reader.engine.parser.TextPart;

final class PageLoadThread extends Thread {

    final PageChangeListener loadThread;
    private final TextPart pageContent;

    PageLoadThread(PageChangeListener listener, TextPart content) {
        this.loadThread = listener;
        this.pageContent = content;
    }

    /**
     * Builds the new adapter off the UI thread, passing -1 as the position argument.
     */
    public final void run() {
        long begin = System.nanoTime();
        PageAdapter adapter = new PageAdapter(this.loadThread.runnable.loadThread.activity.getApplicationContext(), this.pageContent, this.loadThread.prepended, this.loadThread.atFirstPage, this.loadThread.atLastPage, this.loadThread.runnable.loadThread.activity.fontSize, this.loadThread.runnable.loadThread.activity.typeface, this.loadThread.runnable.loadThread.activity.padding, this.loadThread.runnable.loadThread.activity.lineSpacing, this.loadThread.runnable.loadThread.activity.pager, -1, this.loadThread.runnable.loadThread.activity.book, this.loadThread.runnable.loadThread.activity.callback, this.loadThread.runnable.loadThread.activity.colorScheme, new DisplayOptions(this.loadThread.runnable.loadThread.activity.justify, this.loadThread.runnable.loadThread.activity.separateChars, this.loadThread.runnable.loadThread.activity.book, this.loadThread.runnable.loadThread.activity.separateCharPref));
        // wait until at least 500 ms have passed since the start
        long delta = 500 - ((System.nanoTime() - begin) / 1000000);
        if (delta > 0) {
            try {
                Thread.sleep(delta);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The adapter has to be set from the UI thread, so it is posted to the handler.
        this.loadThread.runnable.loadThread.activity.handler.post(new SetAdapterRunnable(this, adapter));
    }
}
