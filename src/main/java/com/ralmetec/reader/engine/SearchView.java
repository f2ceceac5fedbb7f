/*
 * A search bar that switches between a lone search icon and an expanded box with close, next and
 * previous buttons. Both constructors inflate search_view into this layout and then call
 * initViews. initViews finds the child views and gives each one a listener object that holds this
 * SearchView. The static, package-private setSearchBoxVisible and isSearchBoxVisible take the view
 * as a parameter.
 */
package com.ralmetec.reader.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmetec.reader.R;

public class SearchView extends LinearLayout {

	EditText searchBox;
	ImageView nextButton, previousButton, searchButton, closeButton;
	OnSearchListener searchListener;
	/**
	 * Checked only when the box is shown, so hideNextFindButton must be called before showing it.
	 * It never hides buttons that are already visible, and no shown code resets it.
	 */
	boolean nextFindHidden = false;

	public SearchView(Context context) {
		super(context);
		View.inflate(context, R.layout.search_view, this);
		initViews();
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.search_view, this);
		initViews();
	}

	private void initViews() {
		searchBox = (EditText) this.findViewById(R.id.seachbox_editText1);
		nextButton = (ImageView) this.findViewById(R.id.seachbox_next_find);
		previousButton = (ImageView) this.findViewById(R.id.seachbox_previous_find);
		searchButton = (ImageView) this.findViewById(R.id.seachbox_search);
		closeButton = (ImageView) this.findViewById(R.id.seachbox_close);
		// setPadding takes pixels, so these values do not scale with screen density.
		searchBox.setPadding(10, 5, 35, 5);
		searchBox.setOnEditorActionListener(new SearchEditorListener(this));
		closeButton.setOnClickListener(new ClearClickListener(this));
		searchButton.setOnClickListener(new ToggleClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));
		previousButton.setOnClickListener(new PreviousClickListener(this));
	}

	// Shows or hides the search box with its buttons, together with the soft keyboard
	static void setSearchBoxVisible(SearchView view, boolean visible) {
		if (visible) {
			view.searchBox.setVisibility(View.VISIBLE);
			view.closeButton.setVisibility(View.VISIBLE);
			if (!view.nextFindHidden) {
				view.nextButton.setVisibility(View.VISIBLE);
				view.previousButton.setVisibility(View.VISIBLE);
			}
			// The box is focused first, so the keyboard opens for it.
			view.searchBox.requestFocus();
			((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(view.searchBox, 0);
			view.searchButton.setVisibility(View.GONE);
		} else {
			((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.searchBox.getWindowToken(), 0);
			view.searchButton.setVisibility(View.VISIBLE);
			view.searchBox.setVisibility(View.GONE);
			view.closeButton.setVisibility(View.GONE);
			// Hiding always removes the next and previous buttons, whatever nextFindHidden says.
			view.nextButton.setVisibility(View.GONE);
			view.previousButton.setVisibility(View.GONE);
		}
	}

	static boolean isSearchBoxVisible(SearchView view) {
		return view.searchBox.getVisibility() == View.VISIBLE;
	}

	public void hideNextFindButton() {
		nextFindHidden = true;
	}

	public void setOnSearchListener(OnSearchListener listener) {
		this.searchListener = listener;
	}

	/**
	 * The drawable is looked up by resource id through the view's Context on each call.
	 */
	public void setSreachIcon(int resourceId) {
		searchButton.setImageDrawable(getContext().getResources().getDrawable(
			resourceId));
	}
}
