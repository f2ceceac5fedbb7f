package com.ralmetec.reader.engine.engine;

import android.view.animation.Animation;

import com.ralmetec.reader.R;

final class BookmarkAnimationListener implements Animation.AnimationListener {

    final ReaderGestureListener gestureListener;

    BookmarkAnimationListener(ReaderGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    /**
     * The star icon is made visible before the animation and hidden again (4 is INVISIBLE) once it
     * ends.
     */
    public final void onAnimationEnd(Animation animation) {
        this.gestureListener.activity.findViewById(R.id.bookmark).setVisibility(4);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
