package com.ralmetec.user;

import lib.json.JsonResponse;

final class ResponseRunnable implements Runnable {
	final RequestThread task;
	private final RequestCallback callback;
	private final JsonResponse response;
	
	ResponseRunnable(RequestThread task, RequestCallback callback,
			JsonResponse response){
		this.task = task;
		this.callback = callback;
		this.response = response;
	}
	@Override
	public void run() {
		callback.onSuccess(response);
	}
}
