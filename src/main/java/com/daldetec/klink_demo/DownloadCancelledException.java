/*
 * Checked exception signalling that the given download task was cancelled partway through its
 * transfer.
 */
package com.daldetec.klink_demo;

final class DownloadCancelledException extends Exception {
    private DownloadTask task;

    public DownloadCancelledException(final DownloadTask task) {
        super();
        this.task = task;
    }
}
