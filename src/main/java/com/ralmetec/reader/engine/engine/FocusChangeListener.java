/*
 * Focus-change listener for the reader activity; its handler is empty, so focus changes have no
 * effect here.
 */
package com.ralmetec.reader.engine.engine;

import android.view.View;

final class FocusChangeListener implements View.OnFocusChangeListener {
	final ReaderActivity activity;

	FocusChangeListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean focus) {
	}
}
