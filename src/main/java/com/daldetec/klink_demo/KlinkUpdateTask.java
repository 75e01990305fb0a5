/*
 * Counterpart of KlinkRefreshTask for the stopped state: run passes the listener's Klink to
 * Klink.onServerStopped.
 */
package com.daldetec.klink_demo;

/**
 * Deferred Klink.onServerStopped. klinkRef.klink is read when run.
 */
final class KlinkUpdateTask implements Runnable {

    private KlinkStatusListener klinkRef;
    
    KlinkUpdateTask(KlinkStatusListener klinkRef) {
        this.klinkRef = klinkRef;
    }
    
    @Override
    final public void run() {
        Klink.onServerStopped(klinkRef.klink);
    }
    
}
