/*
 * Binder that keeps a reference to the DownloadService it was created for.
 */
package com.daldetec.klink_demo;

import android.os.Binder;

public final class DownloadBinder extends Binder {

    private DownloadService service;
    
    public DownloadBinder(DownloadService service) {
        this.service = service;
    }
    
}
