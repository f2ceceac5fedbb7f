/*
 * Shows one book's title, price and the user's credit, and lets the user buy it. On creation the
 * book comes from the intent's "item" extra and the shared UserManager session is restored. If the
 * session can't be restored, LoginActivity is started with request 120, and onActivityResult
 * closes this screen unless that login returns RESULT_OK. A click disables the controls and hands
 * the purchase to UserManager.buyBook with a PurchaseResponseListener, which re-enables them and
 * acts on the server reply.
 */
package com.ralmetec.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.ralmetec.reader.R;
import com.ralmetec.reader.gui.feed.Book;
import com.ralmetec.reader.gui.feed.FontUtils;
import com.ralmetec.user.UserManager;

import java.util.ArrayList;

public class BuyActivity extends SherlockActivity implements
		View.OnClickListener {
	Handler handler = new Handler();
	private TextView infoText, noticeText;
	private Button buyButton;
	private ProgressBar progressBar;

	Book book;
	UserManager account;

	/* Change loading state of the activity, and enable/disable controls */
	final void setLoading(boolean mode) {
		// True disables both texts and the button and shows the progress bar; false reverses each
		// step. The button stays disabled from a click until PurchaseResponseListener.onResult
		// calls this with false, so no second purchase request can be sent meanwhile.
		if (mode) {
			infoText.setEnabled(false);
			noticeText.setEnabled(false);
			buyButton.setEnabled(false);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			infoText.setEnabled(true);
			noticeText.setEnabled(true);
			buyButton.setEnabled(true);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/* Leaves the purchase screen when the login screen returns without a login */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 120 is the login screen, started from onCreate or after an expired session.
		// RESULT_OK returns and keeps the screen. Any other result for 120 shows a message and
		// finishes, so the user can't stay here without a session. Any other request code, such as
		// 121 from the charge screen, returns with no action.
		if (requestCode == 120) // Login
		{
			if (resultCode == RESULT_OK) {
				return;
			}
		} else if (requestCode == 120) {
			if (resultCode == RESULT_OK) {

				System.out.println("RETURN from sharj account");
				return;
			}
		} else {
			return;
		}
		Toast.makeText(getApplicationContext(),
				"\u0634\u0645\u0627 \u0628\u0627\u06cc\u062f \u0642\u0628\u0644 \u0627\u0632 \u062e\u0631\u06cc\u062f\u060c \u0648\u0627\u0631\u062f \u0633\u06cc\u0633\u062a\u0645 \u0634\u0648\u06cc\u062f",
				Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onClick(View v) {
		// The listener keeps a reference to this activity and reads account and book from it when
		// the reply arrives.
		setLoading(true);
		account.buyBook(book.number, new PurchaseResponseListener(this));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		infoText = (TextView) findViewById(R.id.textView1);
		noticeText = (TextView) findViewById(R.id.textView2);
		buyButton = (Button) findViewById(R.id.button_logout);
		FontUtils.applyFont(infoText, "BYekan.ttf", this);
		FontUtils.applyFont(noticeText, "BYekan.ttf", this);
		FontUtils.applyFont(buyButton, "BYekan.ttf", this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		buyButton.setOnClickListener(this);

		// The book must be a Serializable under "item"; onClick and onResume read its number,
		// title and price.
		book = (Book) getIntent().getSerializableExtra("item");
		account = UserManager.getInstance(this);
		// When no stored session can be restored, the login screen is started with request 120,
		// whose result onActivityResult handles.
		if (!account.restoreSession()) {
			Intent intent = new Intent(BuyActivity.this, LoginActivity.class);
			startActivityForResult(intent, 120);
		}

		noticeText.setText("\u0020\u0628\u0627\u0020\u062e\u0631\u06cc\u062f\u0020\u06a9\u062a\u0627\u0628\u060c\u0020\u0645\u0627\u0020\u0631\u0627\u0020\u062f\u0631\u0020\u0646\u06af\u0647\u062f\u0627\u0631\u06cc\u0020\u0644\u0648\u062d\u0020\u062f\u0627\u0646\u0627\u0020\u06cc\u0627\u0631\u06cc\u0020\u06a9\u0646\u06cc\u062f\u002e"); // NOTRANS

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the action bar's up arrow is handled, and it closes the screen; false is returned
		// in every case.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The text is rebuilt on each resume, so a credit value set while another screen was on
		// top shows here on return. book.title and book.price go into the HTML as they are.
		Spanned spanned = Html.fromHtml("<b>" + "\u0646\u0627\u0645\u0020\u06a9\u062a\u0627\u0628" + " </b>" + ": "
				+ book.title + "<br>" + "<b>" +

				"\u0642\u06cc\u0645\u062a: " + "</b>" + book.price
				+ " \u062a\u0648\u0645\u0627\u0646" + " <br>" + "<b>"
				+ "\u0627\u0639\u062a\u0628\u0627\u0631\u0020\u0634\u0645\u0627:"
				+ "</b>" + " " +
				account.credit +

				" \u062a\u0648\u0645\u0627\u0646" +

				" "); // NOTRANS
		infoText.setText(spanned);

		// purchases may be null, and the loop is then skipped. A match on book.number shows a
		// message and changes the button's label; the button still starts buyBook when clicked.
		if (account.purchases != null)
			for (String purchased : (ArrayList<String>) account.purchases) {
				if (book.number.equals(purchased)) {
					Toast.makeText(
							getApplicationContext(),
							"\u0634\u0645\u0627\u0020\u0627\u06cc\u0646\u0020\u06a9\u062a\u0627\u0628\u0020\u0631\u0627\u0020\u0642\u0628\u0644\u0627\u0020\u062e\u0631\u06cc\u062f\u0647\u200c\u0627\u06cc\u062f",
							Toast.LENGTH_LONG).show();
					buyButton
							.setText("\u062f\u0631\u06cc\u0627\u0641\u062a\u0020\u0631\u0627\u06cc\u06af\u0627\u0646");
				}
			}

	}
}
