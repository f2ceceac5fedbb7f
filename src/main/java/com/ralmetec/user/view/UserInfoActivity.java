/*
 * Shows the logged-in user's name, e-mail and credit, and offers logout, charging and a password
 * change. setMode swaps the info and change-password layouts, and back returns from the password
 * form to the info view. onResume restores the shared UserManager session each time and fills the
 * texts, or finishes when no session can be restored. The activity is itself the ResultListener
 * for changePassword: submitting disables the controls, and onResult re-enables them and handles
 * success or the error codes.
 */
package com.ralmetec.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.ralmetec.reader.ChargeActivity;
import com.ralmetec.reader.R;
import com.ralmetec.reader.gui.feed.FontUtils;
import com.ralmetec.user.ResultListener;
import com.ralmetec.user.UserManager;

import org.json.JSONObject;

public class UserInfoActivity extends SherlockActivity implements
		View.OnClickListener, ResultListener {

	UserManager account;

	private TextView nameText, emailText, creditText;
	private Button logoutButton, chargeButton, changePassButton, submitButton;
	private EditText oldPasswordField, newPasswordField, confirmPasswordField;
	private LinearLayout infoLayout, changePassLayout;
	private ProgressBar progressBar;

	/**
	 * Values for mode. mode starts at 0, and onCreate sets it to INFO_VIEW before any click can
	 * arrive.
	 */
	private static final int INFO_VIEW = 1;
	private static final int CHANGE_PASS = 2;

	private int mode;

	/* Sets the view mode to INFO_VIEW or CHANGE_PASS */
	private void setMode(int mode) {
		this.mode = mode;

		// Any other value is stored in mode but changes no layout.
		if (this.mode == CHANGE_PASS) {
			changePassLayout.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.INVISIBLE);
		} else if (this.mode == INFO_VIEW) {
			changePassLayout.setVisibility(View.INVISIBLE);
			infoLayout.setVisibility(View.VISIBLE);
		}

	};

	/* Change loading state of the activity, and enable/disable controls */
	private void setLoading(boolean mode) {
		// submitButton and the password fields are included, so a change-password request can't be
		// resubmitted while one is pending.
		if (mode) {
			progressBar.setVisibility(View.VISIBLE);

			nameText.setEnabled(false);
			emailText.setEnabled(false);
			creditText.setEnabled(false);
			logoutButton.setEnabled(false);
			chargeButton.setEnabled(false);
			changePassButton.setEnabled(false);
			submitButton.setEnabled(false);

			oldPasswordField.setEnabled(false);
			newPasswordField.setEnabled(false);
			confirmPasswordField.setEnabled(false);

		} else {
			progressBar.setVisibility(View.INVISIBLE);

			nameText.setEnabled(true);
			emailText.setEnabled(true);
			creditText.setEnabled(true);
			logoutButton.setEnabled(true);
			chargeButton.setEnabled(true);
			changePassButton.setEnabled(true);
			submitButton.setEnabled(true);

			oldPasswordField.setEnabled(true);
			newPasswordField.setEnabled(true);
			confirmPasswordField.setEnabled(true);

		}

	}

	/* Result of the password change request; 5 means success */
	@Override
	public final void onResult(int action, JSONObject response) {
		// Called with the reply to changePassword. The controls are re-enabled before any branch,
		// so every outcome leaves the form usable.
		setLoading(false);
		if (action == 5) {
			Toast.makeText(
					this,
					"\u06A9\u0644\u0645\u0647\u0020\u0639\u0628\u0648\u0631\u0020\u0634\u0645\u0627\u0020\u0628\u0627\u0020\u0645\u0648\u0641\u0642\u06CC\u062A\u0020\u062A\u063A\u06CC\u06CC\u0631\u0020\u06A9\u0631\u062F", Toast.LENGTH_LONG).show();
			// All three fields are cleared so the old and new passwords don't remain when the form
			// is shown again.
			newPasswordField.setText("");
			confirmPasswordField.setText("");
			oldPasswordField.setText("");
			setMode(INFO_VIEW);
			return;
		}
		try {
			int err = response.getInt("error_code"); // NOTRANS
			// Code 1 logs out and opens the login screen with startActivity, so no result comes
			// back here; on return, restoreSession in onResume decides whether this screen stays.
			// Code 2 only shows a message and keeps the form; other codes do nothing further.
			if (err == 1) {
				Toast.makeText(
						this,
						"\u0634\u0645\u0627\u0020\u0628\u0627\u06CC\u062F\u0020\u062F\u0648\u0628\u0627\u0631\u0647\u0020\u0648\u0627\u0631\u062F\u0020\u0628\u0631\u0646\u0627\u0645\u0647\u0020\u0634\u0648\u06CC\u062F",
						Toast.LENGTH_LONG).show();

				account.logout();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else if (err == 2)
				Toast.makeText(
						this,
						"\u06A9\u0644\u0645\u0647\u0020\u0639\u0628\u0648\u0631\u0020\u0634\u0645\u0627\u0020\u0646\u0627\u062F\u0631\u0633\u062A\u0020\u0627\u0633\u062A\u002E\u0020\u06A9\u0644\u0645\u0647\u0020\u0639\u0628\u0648\u0631\u0020\u062F\u0631\u0633\u062A\u0020\u0631\u0627\u0020\u0648\u0627\u0631\u062F\u0020\u06A9\u0646\u06CC\u062F", Toast.LENGTH_LONG).show();

		} catch (Exception e) {
			// A reply without error_code, or any other exception in this block, shows a failure
			// message.
			e.printStackTrace();
			Toast.makeText(
					this,
					"\u062A\u063A\u06CC\u06CC\u0631\u0020\u06A9\u0644\u0645\u0647\u0020\u0639\u0628\u0648\u0631\u0020\u0627\u0646\u062C\u0627\u0645\u0020\u0646\u0634\u062F", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onBackPressed() {
		if (mode == CHANGE_PASS) {
			setMode(INFO_VIEW);
		} else
			super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_logout:
			// Logout takes effect at once with no server reply handled here, and then the screen
			// closes.
			UserManager.getInstance(this).logout();
			Toast.makeText(
					this,
					"\u0634\u0645\u0627\u0020\u0627\u0632\u0020\u0633\u06CC\u0633\u062A\u0645\u0020\u062E\u0627\u0631\u062C\u0020\u0634\u062F\u06CC\u062F", Toast.LENGTH_LONG).show();
			finish();
			break;
		case R.id.reader_font_size_plus:
			// This class never reads the result of request 120; onResume refreshes the credit text
			// when the charge screen closes.
			Intent intent = new Intent(UserInfoActivity.this,
					ChargeActivity.class);
			startActivityForResult(intent, 120);

			break;
		case R.id.reader_font_size_minus:
			setMode(CHANGE_PASS);
			break;
		case R.id.button3:
			String newPass = newPasswordField.getText().toString();
			String retypePass = confirmPasswordField.getText().toString();
			String oldPass = oldPasswordField.getText().toString();
			// The retype field isn't checked for empty on its own, because the equality test below
			// covers it. Example: new "abc" with an empty retype fails equals and shows the
			// mismatch message.
			if (oldPass.equals("") || newPass.equals("")) {
				Toast.makeText(
						this,
						"\u062A\u0645\u0627\u0645\u06CC\u0020\u0641\u06CC\u0644\u062F\u0647\u0627\u0020\u0628\u0627\u06CC\u062F\u0020\u067E\u0631\u0020\u0634\u0648\u0646\u062F",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (!newPass.equals(retypePass)) {
				Toast.makeText(
						this,
						"\u0631\u0645\u0632\u0647\u0627\u06CC\u0020\u062C\u062F\u06CC\u062F\u0020\u0648\u0627\u0631\u062F\u0020\u0634\u062F\u0647\u0020\u0628\u0627\u0020\u0647\u0645\u0020\u0628\u0631\u0627\u0628\u0631\u0020\u0646\u06CC\u0633\u062A\u0646\u062F", Toast.LENGTH_LONG).show();
				return;
			}
			// account was set in onResume, which has always run by the time a click arrives.
			setLoading(true);
			account.changePassword(oldPass, newPass, UserInfoActivity.this);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		nameText = (TextView) findViewById(R.id.textView1);
		emailText = (TextView) findViewById(R.id.textView2);
		creditText = (TextView) findViewById(R.id.textView3);
		logoutButton = (Button) findViewById(R.id.button_logout);
		chargeButton = (Button) findViewById(R.id.reader_font_size_plus);
		changePassButton = (Button) findViewById(R.id.reader_font_size_minus);
		submitButton = (Button) findViewById(R.id.button3);

		FontUtils.applyFont(creditText, "BYekan.ttf", this);
		FontUtils.applyFont(emailText, "BYekan.ttf", this);
		FontUtils.applyFont(nameText, "BYekan.ttf", this);
		FontUtils.applyFont(chargeButton, "BYekan.ttf", this);
		FontUtils.applyFont(submitButton, "BYekan.ttf", this);
		FontUtils.applyFont(changePassButton, "BYekan.ttf", this);
		FontUtils.applyFont(logoutButton, "BYekan.ttf", this);

		oldPasswordField = (EditText) findViewById(R.id.editText1);
		newPasswordField = (EditText) findViewById(R.id.editText2);
		confirmPasswordField = (EditText) findViewById(R.id.editText3);

		infoLayout = (LinearLayout) findViewById(R.id.linearLayout_register);
		changePassLayout = (LinearLayout) findViewById(R.id.linearLayout_changepass);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		// Starts in the info view. The listeners are set after this, and the texts are filled in
		// onResume, not here.
		setMode(INFO_VIEW);
		logoutButton.setOnClickListener(this);
		chargeButton.setOnClickListener(this);
		changePassButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
		// The session is restored on every resume, so returning from the charge or login screen
		// shows current values, and a lost session closes this screen.
		account = UserManager.getInstance(this);
		if (account.restoreSession()) {
			nameText.setText(Html.fromHtml(""
					+ "<b>"
					+ "\u0646\u0627\u0645: "
					+ "</b>" +

					account.userName

			));
			emailText.setText(Html.fromHtml("" +
					"<b>"
					+ "\u067E\u0633\u062A\u0020\u0627\u0644\u06A9\u062A\u0631\u0648\u0646\u06CC\u06A9: "
					+ "</b>" +

					account.email

			));
			creditText.setText(Html.fromHtml("" +
					"<b>"
					+ "\u0627\u0639\u062A\u0628\u0627\u0631: "
					+ "</b>" +

					account.credit +

					" \u062A\u0648\u0645\u0627\u0646" +

					" "));
		} else {
			Toast.makeText(
					this,
					"\u062F\u0648\u0628\u0627\u0631\u0647\u0020\u0648\u0627\u0631\u062F\u0020\u0633\u06CC\u0633\u062A\u0645\u0020\u0634\u0648\u06CC\u062F", Toast.LENGTH_LONG).show();
			finish();
		}
	}

}
