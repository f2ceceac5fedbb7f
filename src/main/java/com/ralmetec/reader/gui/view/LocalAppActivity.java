/*
 * Lists the books stored in BookDatabase by title, through LocalAppAdapter; a tap on a row opens
 * the book in the reader through LocalAppItemClickListener.
 */
package com.ralmetec.reader.gui.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.BookEntry;

public class LocalAppActivity extends Activity {
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library);

		listView = (ListView) findViewById(R.id.listView1);
		// queryAllBooks gives null when no book is stored; the list then stays empty.
		BookEntry[] books = BookDatabase.getInstance(this).queryAllBooks();
		if (books == null)
			books = new BookEntry[0];
		listView.setAdapter(new LocalAppAdapter(this, this, books));
		listView.setOnItemClickListener(new LocalAppItemClickListener(this));
	}
}
