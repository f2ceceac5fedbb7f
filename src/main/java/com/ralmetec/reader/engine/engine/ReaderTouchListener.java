package com.ralmetec.reader.engine.engine;

import android.view.MotionEvent;
import android.view.View;

final class ReaderTouchListener implements View.OnTouchListener {

    final ReaderActivity activity;

    ReaderTouchListener(ReaderActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        boolean handled = true;
        // While the progress bar is visible, a press only toggles the UI mode and is reported as
        // handled.
        if (this.activity.progressBar.getVisibility() == View.VISIBLE && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.activity.uiMode == 0) {
                ReaderActivity.requestUiMode(this.activity, 1);
            } else if (this.activity.uiMode == 1) {
                ReaderActivity.requestUiMode(this.activity, 0);
            }
        } else if (v.getId() == this.activity.pager.getId()) {
            // While the pager is paging, the event is not forwarded to the page view, but it still
            // reaches the gesture detector.
            if (this.activity.pager.isPaging()) {
                event.getAction();
            } else {
                try {
                    ((CustomView) ((PageAdapter) this.activity.pager.getAdapter()).views.get(this.activity.pager.getCurrentItem())).onTouchEvent(event);
                } catch (Exception e) {
                    // forwarding to the current page view is best effort
                }
            }
            handled = this.activity.gestureDetector.onTouchEvent(event);
        }
        return handled;
    }
}
