/*
 * Reports a failed connection on the manager's handler thread: it shows a long toast with the
 * message shaped by ArabicChars.shapeArabic, then reports failure code 0 to the callback.
 */
package com.ralmetec.user;

import android.widget.Toast;

import com.ralmetec.reader.engine.ArabicChars;

final class NetworkErrorRunnable implements Runnable {
	final RequestThread task;
	private final RequestCallback callback;
	
	NetworkErrorRunnable(RequestThread task, RequestCallback callback){
		this.task = task;
		this.callback = callback;
	}
	@Override
	public void run() {
		String message = ArabicChars.shapeArabic("مشکلی در ارتباط با سرور به وجود آمده است. لطفا اتصال به اینترنت خود را بررسی کنید", task.manager.context);
		Toast.makeText(task.manager.context, message, Toast.LENGTH_LONG).show();
		callback.onFailure(0);
	}

}
