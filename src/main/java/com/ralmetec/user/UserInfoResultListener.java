/*
 * Finishes a user-info submission on the handler thread. For every result it unlocks the name and
 * phone fields and hides the progress bar, then acts on the code.
 */
package com.ralmetec.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.json.JSONObject;

final class UserInfoResultListener implements ResultListener {
	final UserInfoClickListener owner;
	private final EditText nameField;
	private final EditText phoneField;
	private final ProgressBar progressBar;
	private final Activity activity;
	private final String name;
	private final AlertDialog dialog;

	UserInfoResultListener(UserInfoClickListener owner, EditText nameField, EditText phoneField, ProgressBar progressBar, Activity activity, String name, AlertDialog dialog) {
		this.owner = owner;
		this.nameField = nameField;
		this.phoneField = phoneField;
		this.progressBar = progressBar;
		this.activity = activity;
		this.name = name;
		this.dialog = dialog;
	}

	@Override
	public final void onResult(int response_code, JSONObject response) {
		nameField.setEnabled(true);
		phoneField.setEnabled(true);
		progressBar.setVisibility(View.INVISIBLE);
		// Code 5, which SoapResponseHandler passes when the server's result field is true, saves
		// the name locally through setName and closes the dialog.
		if (response_code == 5) {
			Toast.makeText(activity, "اطلاعات با موفقیت ثبت شد", Toast.LENGTH_LONG).show();
			owner.manager.setName(name);
			dialog.cancel();
		} else {
			// Any other code, including failure codes with a null response, leaves the dialog open
			// so the user can edit and try again.
			Toast.makeText(activity, "مشکلی در ثبت اطلاعات به وجود آمده است", Toast.LENGTH_LONG).show();
		}
	}
}
