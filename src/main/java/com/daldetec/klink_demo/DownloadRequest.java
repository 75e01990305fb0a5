/*
 * Value object pairing a download's id, notification holder, source Uri and target File; it is
 * built once and only read through its getters.
 */
package com.daldetec.klink_demo;

import android.net.Uri;

import java.io.File;

/**
 * A class for holding a download request and associated metadata.  All
 * fields are final.
 */
public final class DownloadRequest {
    
    private final File file;
    
    private final int id;
    
    private final NotificationHolder info;
    
    private final Uri uri;
    
    /**
     * Arguments are given as id, info, uri, file, in a different order from the field
     * declarations.
     */
    public DownloadRequest(
            int id,
            NotificationHolder info,
            final Uri uri,
            final File file)
    {
        this.file = file;
        this.id = id;
        this.info = info;
        this.uri = uri;
    }
    
    final public File getFile() {
        return file;
    }
    
    final public NotificationHolder getInfo() {
        return info;
    }
    
    final public int getId() {
        return id;
    }
    
    final public Uri getUri() {
        return uri;
    }
}
