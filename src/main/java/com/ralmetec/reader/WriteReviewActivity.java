/*
 * Collects a text review and a star rating for the book whose id comes in the "bookId" intent
 * extra, and submits them through UserManager. The screen needs a restored session; without one it
 * starts LoginActivity, and onActivityResult closes the screen if the user is still not logged in.
 * A missing user name opens the user info dialog in both places. A click locks the form and calls
 * addReview with this activity as listener, and onResult unlocks the form and closes it on status
 * 5.
 */
package com.ralmetec.reader;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.ralmetec.user.UserManager;
import com.ralmetec.user.ResultListener;
import com.ralmetec.user.view.LoginActivity;

public class WriteReviewActivity extends SherlockActivity implements View.OnClickListener, ResultListener {

	private EditText reviewText;
	private RatingBar ratingBar;
	private Button submitButton;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_review);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		UserManager um = UserManager.getInstance(this);

		// The soft keyboard stays hidden when the window opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		reviewText = (EditText) findViewById(R.id.editText1);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		submitButton = (Button) findViewById(R.id.reader_font_size_plus);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		submitButton.setOnClickListener(this);

		if (!um.restoreSession()) {
			startActivityForResult(new Intent(this, LoginActivity.class), 120);
		} else {
			String userName = um.userName;
			// A user name that is null, empty or a single space counts as missing.
			if (userName == null || userName.equals("") || userName.equals(" ")) {
				um.showUserInfoDialog(this);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is only logged; the session check below decides whether the screen stays
		// open.
		if (resultCode == Activity.RESULT_OK) {
			System.out.println("### write review activity of result OK");
		}

		UserManager um = UserManager.getInstance(this);

		if (!um.restoreSession()) {
			Toast.makeText(this, "قبل از نوشتن نظر باید وارد برنامه شوید", Toast.LENGTH_LONG).show();
			this.finish();
			System.out.println("### on resulkt user not login");
		}

		String userName = um.userName;
		if (userName == null || userName.equals("") || userName.equals(" ")) {
			um.showUserInfoDialog(this);
		}
	}

	@Override
	public void onClick(View v) {
		String text = reviewText.getText().toString();
		// Only empty text or exactly one space is rejected; other whitespace-only text passes.
		if (text.equals("") || text.equals(" ")) {
			Toast.makeText(this, "مطلبی برای ارسال ننوشته\u200cاید", Toast.LENGTH_LONG).show();
			return;
		}
		// The form stays locked until onResult.
		progressBar.setVisibility(View.VISIBLE);
		reviewText.setEnabled(false);
		ratingBar.setEnabled(false);
		submitButton.setEnabled(false);

		// A missing extra sends -1 as the book id.
		long bookId = getIntent().getLongExtra("bookId", -1);
		// The rating is truncated, so 3.5 stars is sent as 3.
		int rating = (int) ratingBar.getRating();
		UserManager um = UserManager.getInstance(this);
		um.addReview(bookId, text, rating, this);
	}

	@Override
	public final void onResult(int status, JSONObject response) {
		// Unlocks the form first so a failed submit can be retried.
		progressBar.setVisibility(View.INVISIBLE);
		reviewText.setEnabled(true);
		ratingBar.setEnabled(true);
		submitButton.setEnabled(true);

		if (status == 5) {
			Toast.makeText(this, "نظر شما با موفقیت ثبت شد", Toast.LENGTH_LONG).show();
			this.finish();
		} else {
			Toast.makeText(this, "مشکلی در ثبت نظر به وجود آمده است", Toast.LENGTH_LONG).show();
		}
	}
}
