/*
 * Runnable that calls Klink.onServerStarted with the Klink held by the KlinkStatusListener at the
 * moment it runs.
 */
package com.daldetec.klink_demo;

final class KlinkRefreshTask implements Runnable {

    private KlinkStatusListener klinkRef;
    
    KlinkRefreshTask(KlinkStatusListener klinkRef) {
        this.klinkRef = klinkRef;
    }
    
    @Override
    final public void run() {
        Klink.onServerStarted(klinkRef.klink);
    }
    
}
