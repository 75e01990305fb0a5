/*
 * Lifecycle events of one download: start, progress, then finish with a result or cancellation,
 * each given the request it concerns.
 */
package com.daldetec.klink_demo;

public interface DownloadCallbacks {
    void onDownloadCancelled(final DownloadRequest download);
    void onDownloadProgress(final DownloadRequest download,
            final int progress, final int total);
    void onDownloadFinished(final DownloadRequest download, final DownloadResult status);
    void onDownloadStarted(final DownloadRequest download);
}
