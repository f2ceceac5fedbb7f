package com.ralmetec.user;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

final class SoapResponseHandler implements RequestCallback {
	final UserManager manager;
	private final ResultListener listener;

	SoapResponseHandler(UserManager manager, ResultListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void onSuccess(JSONObject response) {
		try {
			if (response.getBoolean("result")) {
				// If result of the query is true
				listener.onResult(5, response);

				return;
			} else {
				int error = -1;
				try {
					error = response.getInt("error_code");
					// error code 1 means the session key is no longer valid,
					// so the user has to log in again
					String message = "دوباره وارد برنامه شوید";
					if (error == 1) {
						Toast.makeText(manager.context, message, Toast.LENGTH_LONG)
								.show();
					
						manager.logout();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {
			listener.onResult(4, response);
			e.printStackTrace();
			return;
		}
		listener.onResult(6, response);
	}

	@Override
	public final void onFailure(int errno) {
		listener.onResult(errno, null);
	}
}
