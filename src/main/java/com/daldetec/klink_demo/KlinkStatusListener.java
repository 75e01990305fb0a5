package com.daldetec.klink_demo;

/**
 * Posts connection events to the Klink activity's handler.
 */
final class KlinkStatusListener implements ConnectionCallbacks {
	
	KlinkStatusListener(Klink klink) {
		this.klink = klink;
	}

	@Override
	public final void onStarted() {
		// Callbacks may arrive on a worker thread. Every method posts to the activity's handler,
		// so UI work runs on its thread in posting order.
		// Use Handler to avoid modifying the UI on the wrong thread.
		klink.handler.post(new KlinkRefreshTask(this));
	}
	
	@Override
	public final void showMessage(CharSequence statusText) {
		// Use Handler to avoid modifying the UI on the wrong thread.
		klink.handler.post(new KlinkMessageTask(this, statusText));
	} // end -showMessage
	
	@Override
	public final void onDone() {
		// Use Handler to avoid modifying the UI on the wrong thread.
		klink.handler.post(new KlinkUpdateTask(this));
	}
	
	final Klink klink;
}
