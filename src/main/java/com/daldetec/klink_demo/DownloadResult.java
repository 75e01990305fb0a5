/*
 * Pairs a download's final status with an optional message; only error() sets the message, and the
 * public constructor leaves it null.
 */
package com.daldetec.klink_demo;

public final class DownloadResult {
    private String message;
    private DownloadStatus status;

    public DownloadResult(final DownloadStatus status) {
        this.status = status;
    }

    private DownloadResult(final DownloadStatus status, final String message) {
        this.status = status;
        this.message = message;
    }

    public static DownloadResult error(final String message) {
        return new DownloadResult(DownloadStatus.ERROR, message);
    }

    /**
     * The notifier switches on this status to choose which text to show.
     */
    public final DownloadStatus getStatus() {
        return status;
    }
}
