package com.daldetec.klink_demo;

/**
 * Hands each server log line to the service's log.
 */
final class LogListener implements MessageListener {
    private KlinkService service;

    LogListener(final KlinkService service) {
        this.service = service;
    }

    @Override
    public final void onMessage(final String message) {
        KlinkService.logMessage(message);
    }
}
