/*
 * Lets a signed-in user buy credit through a web payment page and then checks whether the purchase
 * took effect. The buy button turns the spinner choice into a price, opens the payment page in the
 * browser with the session and that price, and sets a "fromweb" preference flag. When the user
 * comes back, onResume sees the flag, saves the current credit and asks UserManager to check
 * credit. onResult then compares the saved value with the new one. The refresh button runs the
 * same save-and-check without the browser, and the credit field carries the saved value from the
 * call that starts a check to the callback that ends it.
 */
package com.ralmetec.reader;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.ralmetec.reader.engine.ArabicChars;
import com.ralmetec.reader.gui.feed.FontUtils;
import com.ralmetec.user.UserManager;
import com.ralmetec.user.ResultListener;
import com.ralmetec.user.view.LoginActivity;

public class ChargeActivity extends SherlockActivity implements OnClickListener, ResultListener {

	private Button buyButton;
	private Button refreshButton;
	private TextView infoText;
	private TextView hintText;
	private Spinner amountSpinner;
	private ProgressBar progressBar;

	private UserManager userSession;
	/**
	 * Credit as it stood before the latest check; onResult treats any rise above it as a completed
	 * payment.
	 */
	private int credit;

	@Override
	public final void onResult(int status, JSONObject response) {
		// Every outcome first unlocks the controls that the starting call locked.
		setLoading(false);
		// Only status 5 leads to the comparison. With credit 1000 before and 6000 after, the
		// activity returns RESULT_OK to its caller and closes. An equal or lower value only shows
		// a toast and keeps the screen open.
		if (status == 5) {
			if (credit < userSession.credit) {
				Toast.makeText(ChargeActivity.this, "پرداخت با موفقیت انجام شد ", Toast.LENGTH_LONG).show();
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				Toast.makeText(ChargeActivity.this, "اعتبار شما تغییری نکرده است. در صورت وجود هرگونه مشکلی با آدرس info@shop.example تماس بگیرید.", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(ChargeActivity.this, "پرداخت موفقیت آمیز نبود", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_logout:
			String amount = "";
			// Spinner positions 0 to 4 map to fixed prices, so position 2 sends 5000; any other
			// position leaves amount empty and is rejected below.
			switch (amountSpinner.getSelectedItemPosition()) {
			case 0:
				amount = "1000";
				break;
			case 1:
				amount = "2000";
				break;
			case 2:
				amount = "5000";
				break;
			case 3:
				amount = "10000";
				break;
			case 4:
				amount = "20000";
				break;
			default:
				break;
			}
			if (amount.equals("")) {
				Toast.makeText(ChargeActivity.this, "مبلغ را وارد کنید", Toast.LENGTH_LONG).show();
				break;
			}

			userSession = UserManager.getInstance(this);

			if (!userSession.restoreSession())
				startActivityForResult(new Intent(ChargeActivity.this, LoginActivity.class), 120);
			else {
				// Locks the controls once the payment page opens; only onResult unlocks them again.
				setLoading(true);
				String session = userSession.getSession();
				// Opens the payment page in an external browser with the session and price as
				// query parameters; the outcome is learned only later, through the fromweb flag
				// read in onResume.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/index.php?r=soap/buycredit&session=" + session + "&Price=" + amount)));

				// flag checked and cleared in onResume after returning
				// from the browser
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("fromweb", true).commit();
			}
			break;

		case R.id.reader_font_size_plus:
			userSession = UserManager.getInstance(ChargeActivity.this);
			if (userSession != null && userSession.restoreSession()) {
				setLoading(true);
				// Saved before checkCredit so the callback can tell whether credit went up.
				credit = userSession.credit;
				userSession.checkCredit(this);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		infoText = (TextView) findViewById(R.id.textView1);
		hintText = (TextView) findViewById(R.id.textView2);
		amountSpinner = (Spinner) findViewById(R.id.spinner1);
		buyButton = (Button) findViewById(R.id.button_logout);
		refreshButton = (Button) findViewById(R.id.reader_font_size_plus);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		buyButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);

		FontUtils.applyFont(infoText, "BYekan.ttf", this);
		FontUtils.applyFont(hintText, "BYekan.ttf", this);
		FontUtils.applyFont(buyButton, "BYekan.ttf", this);
		FontUtils.applyFont(refreshButton, "BYekan.ttf", this);

		infoText.setText(Html.fromHtml(ArabicChars.shapeArabic("با خرید اعتبار روال خرید ساده\u200cتر خواهد شد. پرداخت با همکاری سرویس <b>پارس پال </b> صورت می\u200cگیرد.", this)));
		hintText.setText(Html.fromHtml(ArabicChars.shapeArabic("لطفا مبلغ اعتبار را وارد کنید. مبلغ به <b>تومان</b> است", this)));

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
	protected void onResume() {
		super.onResume();

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean fromWeb = sharedPrefs.getBoolean("fromweb", false);

		if (fromWeb) {
			// The flag is cleared before the check, so later resumes of this screen do not start a
			// second check.
			sharedPrefs.edit().putBoolean("fromweb", false).commit();

			userSession = UserManager.getInstance(ChargeActivity.this);
			// Without a restored session no check starts and the controls stay unlocked.
			if (userSession.restoreSession()) {
				credit = userSession.credit;
				setLoading(true);
				userSession.checkCredit(ChargeActivity.this);
			}
		}
	}

	// true disables the controls and shows the progress bar while a request runs
	private void setLoading(boolean loading) {
		if (loading) {
			infoText.setEnabled(false);
			hintText.setEnabled(false);
			buyButton.setEnabled(false);
			refreshButton.setEnabled(false);
			amountSpinner.setEnabled(false);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			infoText.setEnabled(true);
			hintText.setEnabled(true);
			buyButton.setEnabled(true);
			refreshButton.setEnabled(true);
			amountSpinner.setEnabled(true);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
}
