/*
 * Carries a parsed server answer onto the manager's handler thread and passes it to the callback's
 * onSuccess there.
 */
package com.ralmetec.user;

import org.json.JSONObject;

final class ResponseRunnable implements Runnable {
	final RequestThread task;
	private final RequestCallback callback;
	private final JSONObject response;
	
	ResponseRunnable(RequestThread task, RequestCallback callback,
			JSONObject response){
		this.task = task;
		this.callback = callback;
		this.response = response;
	}
	@Override
	public void run() {
		callback.onSuccess(response);
	}
}
