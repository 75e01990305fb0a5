package com.daldetec.klink_demo;

/**
 * Deferred call to Klink.showError. klinkRef.klink is read when run, not when created.
 */
final class KlinkMessageTask implements Runnable {
    
    private KlinkStatusListener klinkRef;
    
    private final CharSequence message;
    
    KlinkMessageTask(KlinkStatusListener klinkRef, CharSequence message) {
        this.klinkRef = klinkRef;
        this.message = message;
    }
    
    @Override
    final public void run() {
        Klink.showError(klinkRef.klink, message);
    }
    
}
