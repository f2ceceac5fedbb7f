/*
 * Gesture callbacks for the reader. A long press is passed to requestToggleSelection, a scroll in
 * uiMode 1 requests uiMode 0, and single taps are sorted into screen zones. Every callback that
 * returns a value returns false.
 */
package com.ralmetec.reader.engine.engine;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralmetec.reader.R;

final class ReaderGestureListener implements GestureDetector.OnGestureListener{

    final ReaderActivity activity;

    ReaderGestureListener(ReaderActivity activity) {
        this.activity = activity;
    }

    public final boolean onDown(MotionEvent e) {
        return false;
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public final void onLongPress(MotionEvent e) {
        ReaderActivity.requestToggleSelection(this.activity, e);
    }

    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Each scroll event while uiMode is 1 requests mode 0 again until uiMode changes.
        if (this.activity.uiMode == 1) {
            ReaderActivity.requestUiMode(this.activity, 0);
        }
        return false;
    }

    public final void onShowPress(MotionEvent e) {
    }

    /**
     * A tap is tested in order: the top-right corner (right quarter, top quarter) toggles a
     * bookmark, then the right 30% goes forward, the left 30% goes back, and anything else toggles
     * the UI mode. highlightTouched is cleared on every path.
     */
    public final boolean onSingleTapUp(MotionEvent e) {
        int anim;
        // On a 1080x1920 screen this zone is x above 810 and y below 480. It is tested before
        // highlightTouched, so a corner tap toggles a bookmark even right after a highlight touch.
        if (this.activity.screenWidth * 0.75d < e.getX() && e.getX() < this.activity.screenWidth && 0.0f < e.getY() && e.getY() < this.activity.screenHeight * 0.25d && this.activity.uiMode == 0) {
            this.activity.findViewById(R.id.bookmark).setVisibility(View.VISIBLE);
            // The boolean from toggleBookmark picks the star or destar animation. The bookmark
            // gets the book id, the current range index and the title text.
            if (((CustomView) ((PageAdapter) this.activity.pager.getAdapter()).views.get(this.activity.pager.getCurrentItem())).toggleBookmark(this.activity.book.id, this.activity.book.readerInfoPos, this.activity.titleView.getText().toString())) {
                anim = R.anim.star;
            } else {
                anim = R.anim.destar;
            }
            Animation anim2 = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), anim);
            anim2.setAnimationListener(new BookmarkAnimationListener(this));
            this.activity.findViewById(R.id.bookmark).startAnimation(anim2);
            this.activity.highlightTouched = false;
        } else if (!this.activity.highlightTouched && this.activity.screenWidth * 0.7d < e.getX() && this.activity.uiMode == 0) {
            this.activity.pager.setCurrentItem(this.activity.pager.getCurrentItem() + 1, true);
            this.activity.highlightTouched = false;
        } else if (!this.activity.highlightTouched && this.activity.screenWidth * 0.3d > e.getX() && this.activity.uiMode == 0) {
            this.activity.pager.setCurrentItem(this.activity.pager.getCurrentItem() - 1, true);
            this.activity.highlightTouched = false;
        } else {
            // A uiMode other than 0 or 1 requests no change, but highlightTouched is still
            // cleared.
            if (this.activity.uiMode == 0) {
                ReaderActivity.requestUiMode(this.activity, 1);
            } else if (this.activity.uiMode == 1) {
                ReaderActivity.requestUiMode(this.activity, 0);
            }
            this.activity.highlightTouched = false;
        }
        return false;
    }
}
