/*
 * Runnable that shuts the Klink service down: it clears the server, stops keepalive, leaves the
 * foreground state and then tells any registered callback it is done.
 */
package com.daldetec.klink_demo;

final class ServiceStopTask implements Runnable {

    private KlinkService service;

    ServiceStopTask(KlinkService service) {
        this.service = service;
    }

    @Override
    final public void run() {
        // Release the server's runtime resources.
        KlinkService.clearServer(service);
        
        service.stopKeepAlive();
        
        // Uses the same id under which the started notification is posted, so that notification is
        // removed.
        service.stopForegroundCompat(R.string.service_started_id);
        
        // Callback is optional; onDone is the last step, after everything has been released.
        if (service.callback != null) {
            service.callback.onDone();
        }
    }

}
