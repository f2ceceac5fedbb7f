/*
 * Builds a row of cover images, one for each book in BookDatabase, and each cover opens its book
 * through DashboardOpenReaderListener when tapped. Covers load from each book's picture file path
 * and sit on a shadow background.
 */
package com.ralmetec.reader.gui.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.BookEntry;

public class Dashboard extends Activity {

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The theme is set after super.onCreate but before setContentView, so it applies to the
		// inflated layout.
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		setContentView(R.layout.newdashboard);

		LinearLayout linearlayout2 = (LinearLayout) findViewById(R.id.linearlayout2);

		BookEntry[] books = BookDatabase.getInstance(this).queryAllBooks();
		// When there are no books, the row stays empty.
		if (books != null) {
			for (BookEntry book : books) {
				ImageView iv = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are 20 px left and right and 5 px at the bottom, in raw pixels that are
				// not scaled for density.
				params.setMargins(20, 0, 20, 5);
				iv.setLayoutParams(params);
				iv.setImageDrawable(Drawable.createFromPath(book.picPath));
				iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_shadow));
				iv.setOnClickListener(new DashboardOpenReaderListener(this, book));
				linearlayout2.addView(iv);
			}
		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

}
