/*
 * Installs a PageAdapter built by a PageLoadThread into the activity's pager. The activity is
 * reached through the thread's listener, runnable and load-thread chain.
 */
package com.ralmetec.reader.engine.engine;

final class SetAdapterRunnable implements Runnable {

    private final PageAdapter adapter;
    final PageLoadThread loadThread;

    SetAdapterRunnable(PageLoadThread thread, PageAdapter adapter) {
        this.loadThread = thread;
        this.adapter = adapter;
    }

    public final void run() {
        this.loadThread.pageChangeListener.runnable.loadThread.activity.pager.setAdapter(this.adapter);
    }
}
