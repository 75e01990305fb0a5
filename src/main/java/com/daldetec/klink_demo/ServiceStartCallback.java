package com.daldetec.klink_demo;

import com.daldetec.klink_demo.server.ServiceEventListener;

/**
 * Server event listener that starts the service's proxies when fired.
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
