package com.daldetec.klink_demo;

/**
 * Hands each server error type to the service's log.
 */
final class ErrorListener implements IntValueCallback {
    private KlinkService service;

    ErrorListener(final KlinkService service) {
        this.service = service;
    }

    @Override
    public final void onValueSelected(final int errorType) {
        KlinkService.logUnknownError(errorType);
    }
}
