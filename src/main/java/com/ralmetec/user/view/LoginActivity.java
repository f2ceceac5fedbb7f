/*
 * Runs login, registration, e-mail verification and password reset in one screen by swapping four
 * layouts: a welcome choice, a login form, a register form and a verify form. showState records
 * the visible form in viewState, and onBackPressed uses it to step back from login or register to
 * welcome, and from verify to register. Each request button, after its checks, marks the screen
 * busy and passes a request to the shared UserManager with a handler object that receives the
 * reply. onLoginSuccess stores the returned session and finishes with RESULT_OK, which is what
 * BuyActivity waits for.
 */
package com.ralmetec.user.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.ralmetec.reader.R;
import com.ralmetec.reader.gui.feed.DeviceInfo;
import com.ralmetec.reader.gui.feed.FontUtils;
import com.ralmetec.user.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends SherlockActivity implements
		View.OnClickListener {

	Handler handler = new Handler();
	/**
	 * Sent to activateUser and checkActiveUser as decimal text, so while it keeps its starting
	 * value the server receives "-1". It is package-private, so other classes in this package can
	 * assign it.
	 */
	int userId = -1;

	private EditText emailField, passwordField, registerInfoField,
			registerEmailField, registerPasswordField, verifyCodeField;
	private LinearLayout loginLayout, registerLayout, loginChoiceLayout,
			verifyLayout;
	private Button loginChoiceButton, registerChoiceButton, loginButton,
			registerButton, verifyButton, verifyRefreshButton, resetPassButton;
	private ProgressBar progressBar;

	/**
	 * Screen ids for viewState. LOADING_VIEW is not a screen and never becomes viewState; it only
	 * switches the busy state.
	 */
	private static final int LOGIN_VIEW = 1;
	private static final int REGISTER_VIEW = 2;
	private static final int WELCOME_VIEW = 0;
	static final int LOADING_VIEW = 3;
	static final int VERIFY_VIEW = 4;

	private int viewState = WELCOME_VIEW;

	/* Shows one of the screens; LOADING_VIEW toggles the busy state instead */
	final void showState(int state, boolean backable) {
		// Each screen branch first calls showState(LOADING_VIEW, false), so a busy state left by a
		// request is cleared and the controls are re-enabled before the layouts change. It then
		// hides the other three layouts and shows its own. The backable argument matters only for
		// LOADING_VIEW.
		if (state == LOGIN_VIEW) {
			viewState = LOGIN_VIEW;
			showState(LOADING_VIEW, false);
			loginChoiceLayout.setVisibility(View.INVISIBLE);
			registerLayout.setVisibility(View.INVISIBLE);
			verifyLayout.setVisibility(View.INVISIBLE);

			loginLayout.setVisibility(View.VISIBLE);
		} else if (state == REGISTER_VIEW) {
			viewState = REGISTER_VIEW;
			showState(LOADING_VIEW, false);
			loginChoiceLayout.setVisibility(View.INVISIBLE);
			verifyLayout.setVisibility(View.INVISIBLE);
			loginLayout.setVisibility(View.INVISIBLE);
			registerLayout.setVisibility(View.VISIBLE);
		} else if (state == WELCOME_VIEW) {
			viewState = WELCOME_VIEW;
			showState(LOADING_VIEW, false);
			loginChoiceLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.INVISIBLE);
			verifyLayout.setVisibility(View.INVISIBLE);
			registerLayout.setVisibility(View.INVISIBLE);
		} else if (state == VERIFY_VIEW) {
			viewState = VERIFY_VIEW;
			showState(LOADING_VIEW, false);
			Toast.makeText(
					this,
					"\u06A9\u062F\u0020\u0641\u0639\u0627\u0644\u200C\u0633\u0627\u0632\u06CC\u0020\u0628\u0647\u0020\u067E\u0633\u062A\u0020\u0627\u0644\u06A9\u062A\u0631\u0648\u0646\u06CC\u06A9\u0020\u0634\u0645\u0627\u0020\u0627\u0631\u0633\u0627\u0644\u0020\u0634\u062F\u0647\u0020\u0627\u0633\u062A", Toast.LENGTH_LONG).show();
			loginChoiceLayout.setVisibility(View.INVISIBLE);
			loginLayout.setVisibility(View.INVISIBLE);
			registerLayout.setVisibility(View.INVISIBLE);

			verifyLayout.setVisibility(View.VISIBLE);
		} else if (state == LOADING_VIEW) {
			// With backable true, the progress bar shows and the login, register and reset
			// controls are disabled; false undoes each step. verifyButton, verifyRefreshButton and
			// verifyCodeField are in neither list, so they keep whatever state they had.
			if (backable) {
				progressBar.setVisibility(View.VISIBLE);
				registerButton.setEnabled(false);
				resetPassButton.setEnabled(false);
				loginChoiceButton.setEnabled(false);
				passwordField.setEnabled(false);
				loginButton.setEnabled(false);
				registerChoiceButton.setEnabled(false);
				registerEmailField.setEnabled(false);
				registerInfoField.setEnabled(false);
				registerPasswordField.setEnabled(false);
				emailField.setEnabled(false);
			} else {
				progressBar.setVisibility(View.INVISIBLE);
				registerButton.setEnabled(true);
				resetPassButton.setEnabled(true);
				loginChoiceButton.setEnabled(true);
				passwordField.setEnabled(true);
				loginButton.setEnabled(true);
				registerChoiceButton.setEnabled(true);
				registerInfoField.setEnabled(true);
				registerEmailField.setEnabled(true);
				registerPasswordField.setEnabled(true);
				emailField.setEnabled(true);

			}
		}
	}

	/* Stores the session returned by the server and closes the login screen */
	void onLoginSuccess(JSONObject response) throws JSONException {
		// The shared UserManager keeps the session, so BuyActivity and UserInfoActivity can read
		// it after this screen closes. If loadFromJson throws JSONException, the toast, result and
		// finish are skipped and the exception passes to the caller.
		UserManager.getInstance(this).loadFromJson(response);
		Toast.makeText(getApplicationContext(),
				"\u0648\u0631\u0648\u062f \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0635\u0648\u0631\u062a \u06af\u0631\u0641\u062a",
				Toast.LENGTH_LONG).show();
		// RESULT_OK tells a caller that started this screen with request 120, such as BuyActivity,
		// to keep its screen open instead of finishing.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		// From the welcome screen, back leaves the activity. From login or register it returns to
		// welcome, and from verify it returns to the register form. The true passed here has no
		// effect for these states.
		if (viewState == WELCOME_VIEW)
			super.onBackPressed();
		else
			switch (viewState) {
			case LOGIN_VIEW:
				showState(WELCOME_VIEW, true);
				break;
			case REGISTER_VIEW:
				showState(WELCOME_VIEW, true);
				break;
			case VERIFY_VIEW:
				showState(REGISTER_VIEW, true);
				break;
			}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_register:
			// Unlike login, register shows the busy state before checking its fields, so the empty
			// case must undo it with showState(LOADING_VIEW, false) before returning.
			showState(LOADING_VIEW, true);
			String info = registerInfoField.getText().toString();
			String email = registerEmailField.getText().toString();
			String password = registerPasswordField.getText().toString();
			// Only email and password are required; the info field may be empty. Example: email
			// "a@b" with an empty password shows the toast and sends nothing.
			if (email.equals("") || password.equals("")) {
				Toast.makeText(getApplicationContext(),
						"Email and Pass should not be null",
						Toast.LENGTH_LONG).show();
				showState(LOADING_VIEW, false);
				return;
			}
			String device_info = DeviceInfo
					.getDeviceId(getApplicationContext());
			// The password is kept in pendingPassword because the verify-refresh button later
			// sends it again with userId to checkActiveUser, after the register form is hidden.
			pendingPassword = registerPasswordField.getText().toString();

			UserManager.getInstance(LoginActivity.this).register(
					registerEmailField.getText().toString(), pendingPassword,
					device_info, info, new EmailCheckHandler(LoginActivity.this));
			break;
		case R.id.button_login: {
			String username = emailField.getText().toString();
			String pass = passwordField.getText().toString();
			// Login checks its fields before going busy, so an early return leaves the controls
			// enabled.
			if (username.equals("") || pass.equals("")) {
				Toast.makeText(getApplicationContext(),
						"User and Pass should not be null",
						Toast.LENGTH_LONG).show();
				return;
			}
			showState(LOADING_VIEW, true);
			UserManager.getInstance(LoginActivity.this).login(username, pass,
					new LoginResultHandler(LoginActivity.this));

			break;
		}
		case R.id.button_verify:
			showState(LOADING_VIEW, true);
			// The code must not be empty; when it is, the busy state is cleared and no request is
			// sent.
			if (verifyCodeField.getText().toString().equals("")
					|| verifyCodeField.getText().toString() == null) {
				Toast.makeText(getApplicationContext(),
						"Email and Pass should not be null",
						Toast.LENGTH_LONG).show();
				showState(LOADING_VIEW, false);
				return;
			}

			UserManager.getInstance(LoginActivity.this).activateUser(
					userId + "",
					verifyCodeField.getText().toString(),
					new ActivatedUserHandler(LoginActivity.this));
			break;
		case R.id.button_verify_refresh:
			// Re-sends userId with the password kept at registration. If no registration ran in
			// this activity instance, pendingPassword is still null.
			showState(LOADING_VIEW, true);
			UserManager.getInstance(LoginActivity.this).checkActiveUser(
					userId + "", pendingPassword,
					new InactiveUserHandler(LoginActivity.this));
			break;
		case R.id.button_login_choice:
			showState(LOGIN_VIEW, true);
			break;
		case R.id.button_register_choise:
			showState(REGISTER_VIEW, true);
			break;
		case R.id.button_resetpass:
			// The reset reads the login form's email field rather than a field of its own, and its
			// reply goes to a RegisterResultHandler.
			String resetEmail = emailField.getText().toString();

			if (resetEmail == null) {
				Toast.makeText(getApplicationContext(),
						"Email should not be null",
						Toast.LENGTH_LONG).show();
				return;
			}
			showState(LOADING_VIEW, true);

			UserManager.getInstance(LoginActivity.this).resetPassword(resetEmail,
					new RegisterResultHandler(LoginActivity.this));
			break;
		}

	}

	/**
	 * No showState call is made here, so the layout file decides which form shows first, while
	 * viewState starts as WELCOME_VIEW.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		loginLayout = (LinearLayout) findViewById(R.id.linearLayout_login);
		registerLayout = (LinearLayout) findViewById(R.id.linearLayout_register);
		loginChoiceLayout = (LinearLayout) findViewById(R.id.linearLayout_login_choice);
		verifyLayout = (LinearLayout) findViewById(R.id.linearLayout_verify);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		loginChoiceButton = (Button) findViewById(R.id.button_login_choice);
		registerChoiceButton = (Button) findViewById(R.id.button_register_choise);
		loginButton = (Button) findViewById(R.id.button_login);
		resetPassButton = (Button) findViewById(R.id.button_resetpass);
		registerButton = (Button) findViewById(R.id.button_register);
		verifyButton = (Button) findViewById(R.id.button_verify);
		verifyRefreshButton = (Button) findViewById(R.id.button_verify_refresh);

		loginChoiceButton.setOnClickListener(this);
		registerChoiceButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		resetPassButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		verifyRefreshButton.setOnClickListener(this);

		FontUtils.applyFont(loginChoiceButton, "BYekan.ttf", this);
		FontUtils.applyFont(registerChoiceButton, "BYekan.ttf", this);
		FontUtils.applyFont(loginButton, "BYekan.ttf", this);
		FontUtils.applyFont(resetPassButton, "BYekan.ttf", this);
		FontUtils.applyFont(registerButton, "BYekan.ttf", this);
		FontUtils.applyFont(verifyButton, "BYekan.ttf", this);
		FontUtils.applyFont(verifyRefreshButton, "BYekan.ttf", this);

		emailField = (EditText) findViewById(R.id.editText1);
		passwordField = (EditText) findViewById(R.id.editText2);
		registerInfoField = (EditText) findViewById(R.id.editText5);
		registerEmailField = (EditText) findViewById(R.id.editText3);
		registerPasswordField = (EditText) findViewById(R.id.editText4);
		verifyCodeField = (EditText) findViewById(R.id.editText_verify);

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

	/**
	 * Set at the register click and read at a later verify-refresh click; it lasts only as long as
	 * this activity instance.
	 */
	private String pendingPassword;

	@Override
	protected void onStart() {
		super.onStart();
		// The Google Analytics EasyTracker is told when the screen starts, paired with the stop
		// call in onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
