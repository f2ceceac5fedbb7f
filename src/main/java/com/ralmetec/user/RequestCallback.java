/*
 * Receives one request's outcome on the manager's handler: the parsed JSON answer or a numeric
 * failure code.
 */
package com.ralmetec.user;

import org.json.JSONObject;

public interface RequestCallback {
	void onSuccess(JSONObject response);

	void onFailure(int errno);
}
