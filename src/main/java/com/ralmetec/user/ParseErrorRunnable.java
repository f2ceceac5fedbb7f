package com.ralmetec.user;

final class ParseErrorRunnable implements Runnable {
	final RequestThread task;
	private final RequestCallback callback;
	
	ParseErrorRunnable(RequestThread task, RequestCallback callback){
		this.task = task;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.onFailure(2);
	}

}
