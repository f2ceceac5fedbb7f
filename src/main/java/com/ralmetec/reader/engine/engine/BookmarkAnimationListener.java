package com.ralmetec.reader.engine.engine;

import android.view.View;
import android.view.animation.Animation;

import com.ralmetec.reader.R;

final class BookmarkAnimationListener implements Animation.AnimationListener {

    final ReaderGestureListener gestureListener;

    BookmarkAnimationListener(ReaderGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    /**
     * The star icon is made visible before the animation and hidden again once it
     * ends.
     */
    public final void onAnimationEnd(Animation animation) {
        this.gestureListener.activity.findViewById(R.id.bookmark).setVisibility(View.INVISIBLE);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
