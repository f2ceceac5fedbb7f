package com.ralmetec.user.view;

final class PostFinishTask implements Runnable {
	final PurchaseResponseListener listener;

	PostFinishTask(PurchaseResponseListener purchaseResponseListener) {
		listener = purchaseResponseListener;
	}

	/* Hands the follow-up work to the UI thread of the purchase screen */
	@Override
	public final void run() {
		listener.activity.handler.post(new FinishActivityTask(this));
	}
}
