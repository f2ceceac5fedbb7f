/*
 * Sits between a credit-check result and the caller's listener. On code 5 it stores the returned
 * credit in the manager and in the last_config.xml preferences, then forwards the result
 * unchanged; other codes pass straight through.
 */
package com.ralmetec.user;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

final class CreditCheckListener implements ResultListener {
	final UserManager manager;
	private final ResultListener listener;

	CreditCheckListener(UserManager manager, ResultListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void onResult(int responseCode, JSONObject response) {
		if (responseCode == 5) {
			SharedPreferences pref = manager.context.getSharedPreferences(
					"last_config.xml", Context.MODE_PRIVATE);
			try {
				// The user is marked logged in before the credit is read, so this holds even when
				// the credit field is missing.
				manager.markLoggedIn();
				
				manager.credit= response.getInt("credit");
				pref.edit().putInt("credit", manager.credit).commit();
				
			} catch (JSONException e) {
				e.printStackTrace();
				// A success without a readable credit is reported as code 4 instead, and the
				// return keeps the listener from being called a second time.
				listener.onResult(4, response);
				return;
			}
		}
		listener.onResult(responseCode, response);
	}
}
