/*
 * Handles taps in the library feed list: a BookList item opens the BookInfo screen, while a
 * TopicList item or any other item with an RSS link loads that feed into the same list. Both links
 * get the user session appended as a query parameter, and a null item is ignored.
 */
package com.ralmetec.reader.gui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.gui.feed.Book;
import com.ralmetec.user.UserManager;

final class LibraryItemClickListener implements AdapterView.OnItemClickListener {
	final LibraryActivity activity;

	LibraryItemClickListener(LibraryActivity libraryActivity) {
		this.activity = libraryActivity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (this.activity.listView.getAdapter().getItem(position) != null){
			Book book = ((Book)this.activity.listView.getAdapter().getItem(position));
			// Concatenating with "" turns a null type into the text "null", so this comparison
			// cannot throw.
			if ("BookList".equals(book.type + "")){
				String infoUrl = book.rssLink + "&session=" + UserManager.getInstance(this.activity.getApplicationContext()).getSession(); 

				if (infoUrl!=null) {
					// Looked up by book number so the info screen learns whether the book is
					// already stored; note the key is spelled "isInstaled".
					boolean isInstalled = BookDatabase.getInstance(this.activity.getApplicationContext()).findBookByNumber(book.number)!=null;
					Intent intent = new Intent(this.activity.getApplicationContext(), BookInfo.class);
					intent.putExtra("link", infoUrl);
					intent.putExtra("isInstaled", isInstalled);
					intent.putExtra("isItem", true);
					intent.putExtra("obj", book);
					this.activity.startActivity(intent);
				}
			}else if ("TopicList".equals(book.type) || book.rssLink != null){
				String newUrl = book.rssLink + "&session=" + UserManager.getInstance(this.activity.getApplicationContext()).getSession();
				// Runs of whitespace in the title collapse to a single space before it becomes the
				// list header.
				String newTitle = book.title.replaceAll("\\s+", " ");

				this.activity.loadFeed(newUrl, this.activity.slideInRightAnimation, newTitle, false);
			}
		}
	}
}
