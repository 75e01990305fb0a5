/*
 * Once the service connection is up, copies whether the server is running into the Klink activity,
 * then refreshes its view to match.
 */
package com.daldetec.klink_demo;

/**
 * Updates the Klink activity from the connected service.
 */
final class KlinkServiceListener implements ServiceConnectedCallback {

	KlinkServiceListener(Klink klink) {
		this.klink = klink;
	}
	
	@Override
	public final void handle(KlinkServiceConnection connection) {
		KlinkService service = connection.getService();
		Klink.setRunning(this.klink, service.isServerRunning());
		
		this.klink.updateView();
	}
	
	private Klink klink;
}
