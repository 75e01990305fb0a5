package com.daldetec.klink_demo;

import com.daldetec.klink_demo.server.ServiceEventListener;

/**
 * Server event listener that has the service tear down when fired.
 */
final class ServiceStopCallback implements ServiceEventListener {
    private KlinkService service;

    ServiceStopCallback(final KlinkService service) {
        this.service = service;
    }

    @Override
    public void onEvent() {
        KlinkService.postServiceStop(service);
    }
}
