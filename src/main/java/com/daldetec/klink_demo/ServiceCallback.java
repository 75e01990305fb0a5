package com.daldetec.klink_demo;

import com.daldetec.klink_demo.server.ServiceEventHandler;

/** Forwards server events to the service. */
final class ServiceCallback implements ServiceEventHandler {

	ServiceCallback(KlinkService service) {
		this.service = service;
	}
	
	@Override
	public final void onStatusChanged() {
		// Each server status change is passed to the service's static postServiceUpdate.
		KlinkService.postServiceUpdate(this.service);
	}
	
	private KlinkService service;
}
