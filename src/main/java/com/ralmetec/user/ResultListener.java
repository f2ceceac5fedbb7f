package com.ralmetec.user;

import org.json.JSONObject;

public interface ResultListener {
	/**
	 * @param response_code
	 * @param response
	 *            : the server answer, or null when the request failed before
	 *            an answer was parsed.
	 */
	void onResult(int response_code, JSONObject response);
}
