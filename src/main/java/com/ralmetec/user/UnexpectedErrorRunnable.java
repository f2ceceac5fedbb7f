/*
 * When run, passes failure code 2 to the callback it was built with.
 */
package com.ralmetec.user;

final class UnexpectedErrorRunnable implements Runnable {
	final RequestThread task;
	private final RequestCallback callback;
	
	UnexpectedErrorRunnable(RequestThread task, RequestCallback callback){
		this.task = task;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.onFailure(2);
	}

}
