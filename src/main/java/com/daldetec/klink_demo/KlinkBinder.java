/*
 * Binder that exposes the KlinkService to a client binding within the same process.
 */
package com.daldetec.klink_demo;

import android.os.Binder;

public final class KlinkBinder extends Binder {
    /**
     * Read by the service connection after casting the raw IBinder.
     */
    final KlinkService service;

    public KlinkBinder(KlinkService service) {
        this.service = service;
    }
}
