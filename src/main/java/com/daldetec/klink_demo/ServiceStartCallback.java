package com.daldetec.klink_demo;

import com.daldetec.klink_demo.server.ServiceEventListener;

/**
 * Server event listener that has the service post its connect notification when fired.
 */
final class ServiceStartCallback implements ServiceEventListener {
    private KlinkService service;

    ServiceStartCallback(final KlinkService service) {
        this.service = service;
    }

    @Override
    public void onEvent() {
        KlinkService.postServiceStart(service);
    }
}
