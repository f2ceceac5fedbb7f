/*
 * On any BookDatabase change, sends the library-update broadcast so that receivers registered for
 * that action can refresh; the change data is ignored.
 */
package com.ralmetec.reader.gui.view;

import android.content.Context;
import android.content.Intent;

import java.util.Observable;
import java.util.Observer;

final class LibraryUpdateObserver implements Observer {
	private final Context context;
	final LibraryFragment fragment;

	LibraryUpdateObserver(LibraryFragment libraryFragment, Context c) {
		this.fragment = libraryFragment;
		this.context = c;
	}

	@Override
	public void update(Observable observable, Object data) {
		Intent intent = new Intent("com.hamtab.ACTION_UPDATE_LIBRARY");
		context.sendBroadcast(intent);
	}
}
