/*
 * Observable that makes the protected setChanged public so BookDatabase can flag changes before
 * notifying.
 */
package com.ralmetec.reader.engine.store;

import java.util.Observable;

final class ChangeObservable extends Observable {
	final BookDatabase database;

	ChangeObservable(BookDatabase database) {
		this.database = database;
	}

	public final void setChanged() {
		super.setChanged();
	}
}
