/*
 * Handles the server reply to a book purchase started by BuyActivity.onClick. It first re-enables
 * the buy screen. On action 5 it copies the new credit, purchase list and file link into the
 * shared account and the book, sets the activity result and opens the book. Otherwise it reads
 * error_code and sends the user to the charge screen for 2, or logs out and opens the login screen
 * for 1.
 */
package com.ralmetec.user.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ralmetec.reader.ChargeActivity;
import com.ralmetec.reader.gui.feed.Book;
import com.ralmetec.reader.gui.feed.BookOpener;
import com.ralmetec.user.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

final class PurchaseResponseListener implements ResultListener {
	final BuyActivity activity;

	PurchaseResponseListener(BuyActivity buyActivity) {
		activity = buyActivity;
	}

	/* Result of the purchase request; 5 means the book was bought */
	@Override
	public final void onResult(int action, JSONObject response) {
		activity.setLoading(false);
		if (action == 5) {
			try {
				// A missing key throws JSONException, which is only printed; the screen then stays
				// open with its controls already re-enabled.
				activity.account.setCredit(response.getInt("credit"));
				activity.account.setPurchases(response.getJSONArray("purchase"));
				activity.book.fileLink = response.getString("link");
				Intent intent = new Intent();
				intent.putExtra("link", activity.book);
				activity.setResult(Activity.RESULT_OK, intent);
				// The book is read back from the same intent that carries the result, then passed
				// to BookOpener with a PostFinishTask built on this listener.
				Book b = (Book)intent.getSerializableExtra("link");
				BookOpener.openBook(activity, b,
						new PostFinishTask(this));
				return;

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}

		try {
			// A reply without error_code throws and ends in the catch. Codes other than 1 and 2 do
			// nothing beyond re-enabling the screen.
			int err = response.getInt("error_code");
			if (err == 2) {
				Toast.makeText(
						activity.getApplicationContext(),
						"\u0627\u0639\u062A\u0628\u0627\u0631\u0020\u0634\u0645\u0627\u0020\u0627\u0632\u0020\u0642\u06CC\u0645\u062A\u0020\u06A9\u062A\u0627\u0628\u0020\u06A9\u0645\u062A\u0631\u0020\u0627\u0633\u062A\u002E\u0020\u0644\u0637\u0641\u0627\u0020\u062D\u0633\u0627\u0628\u0020\u062E\u0648\u062F\u0020\u0631\u0627\u0020\u0634\u0627\u0631\u0698\u0020\u06A9\u0646\u06CC\u062F\u002E", Toast.LENGTH_LONG).show();
				activity.account.credit = response.getInt("credit");

				Intent intent = new Intent(activity.getApplicationContext(),
						ChargeActivity.class);
				// BuyActivity.onActivityResult takes no action for request 121, so the buy screen
				// stays open and its onResume shows the credit again on return.
				activity.startActivityForResult(intent, 121);
			} else if (err == 1) {
				Toast.makeText(
						activity.getApplicationContext(),
						"\u062C\u0644\u0633\u0647\u0020\u0634\u0645\u0627\u0020\u0645\u0646\u0642\u0636\u06CC\u0020\u0634\u062F\u0647\u0020\u0627\u0633\u062A\u002E\u0020\u062F\u0648\u0628\u0627\u0631\u0647\u0020\u0648\u0627\u0631\u062F\u0020\u0633\u06CC\u0633\u062A\u0645\u0020\u0634\u0648\u06CC\u062F", Toast.LENGTH_LONG).show();
				activity.account.logout();

				Intent intent = new Intent(activity.getApplicationContext(),
						LoginActivity.class);
				// With request 120, BuyActivity finishes unless this login returns RESULT_OK.
				activity.startActivityForResult(intent, 120);
			}
		} catch (Exception e) {
			e.printStackTrace();
	
		}
	}
}
