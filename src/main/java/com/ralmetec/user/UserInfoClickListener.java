/*
 * Submits the user-info dialog. It checks the typed name, locks the fields and shows progress,
 * then sends the name and phone to the setuserinfo endpoint through UserManager.startRequest. The
 * answer arrives later in UserInfoResultListener, which unlocks the fields again.
 */
package com.ralmetec.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.net.URLEncoder;

final class UserInfoClickListener implements View.OnClickListener {
	final UserManager manager;
	private final EditText nameField;
	private final Activity activity;
	private final ProgressBar progressBar;
	private final EditText phoneField;
	private final AlertDialog dialog;

	UserInfoClickListener(UserManager manager, EditText nameField, Activity activity, ProgressBar progressBar, EditText phoneField, AlertDialog dialog) {
		this.manager = manager;
		this.nameField = nameField;
		this.activity = activity;
		this.progressBar = progressBar;
		this.phoneField = phoneField;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		String name = nameField.getText().toString();
		// An empty name is refused with a toast and no request; the fields stay editable.
		if (name.equals("")) {
			Toast.makeText(activity, "نام و نام خانوادگی خود را وارد کنید", Toast.LENGTH_LONG).show();
		} else {
			progressBar.setVisibility(View.VISIBLE);
			// Fields stay disabled while the request is in flight; UserInfoResultListener
			// re-enables them whatever the outcome.
			nameField.setEnabled(false);
			phoneField.setEnabled(false);
			String tel = phoneField.getText().toString();
			ResultListener listener = new UserInfoResultListener(this, nameField, phoneField, progressBar, activity, name, dialog);
			if (listener == null)
				return; // nothing can be done
			String url = null;
			if (name == null) {
				listener.onResult(3, null);
				return;
			}
			// getText().toString() gives a string, so the tell parameter is always added, e.g.
			// "&tell=" for a blank phone field; the session goes in as stored.
			url = "http://books.example/index.php?r=soap/setuserinfo&session=" + manager.session + "&name=" + URLEncoder.encode(name) + (tel != null?"&tell=" + URLEncoder.encode(tel): "");
			manager.startRequest(url, listener);
		}
	}
}
