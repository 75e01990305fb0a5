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
		Klink clsKlink = this.klink;
		
		// Use Handler to avoid modifying the UI on the wrong thread.
		clsKlink.handler.post(new KlinkRefreshTask(this));
	}
	
	@Override
	public final void showMessage(CharSequence statusText) {
		Klink clsKlink = this.klink;
		// Use Handler to avoid modifying the UI on the wrong thread.
		clsKlink.handler.post(new KlinkMessageTask(this, statusText));
	} // end -showMessage
	
	@Override
	public final void onDone() {
		Klink clsKlink = this.klink;

		// Use Handler to avoid modifying the UI on the wrong thread.
		clsKlink.handler.post(new KlinkUpdateTask(this));
	}
	
	final Klink klink;
}
