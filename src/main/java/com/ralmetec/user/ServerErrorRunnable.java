/*
 * Posted when the server's reply is not valid JSON; on the handler thread it reports failure code
 * 4.
 */
package com.ralmetec.user;

final class ServerErrorRunnable implements Runnable {
	final RequestThread task;
	private final RequestCallback callback;
	
	ServerErrorRunnable(RequestThread task, RequestCallback callback){
		this.task = task;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.onFailure(4);
	}
}
