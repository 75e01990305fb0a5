/*
 * Turns download lifecycle events into status-bar notifications and drives the service's download
 * queue. Starting puts the service in the foreground with a progress notification and records that
 * download's id. Progress events update only the notification whose id matches. Finishing or
 * cancelling leaves the foreground, posts a final notification, clears the current task and starts
 * the next queued download. notificationId is -1 while no download owns the foreground
 * notification.
 */
package com.daldetec.klink_demo;

import android.app.Notification;
import android.app.PendingIntent;

import java.io.File;

final class DownloadNotifier implements DownloadCallbacks {
    private int notificationId;
    private DownloadService service;

    DownloadNotifier(final DownloadService service) {
        this.service = service;
        notificationId = -1;
    }

    @Override
    public final void onDownloadCancelled(final DownloadRequest download) {
        final int id = download.getId();
        final DownloadService service = this.service;
        service.stopForegroundCompat(id);
        notificationId = -1;
        DownloadService.notifyCancelled(service, download);
        // Remove the partially downloaded file.
        download.getFile().delete();
        // Same order as in onDownloadFinished: clearDownloadTask first, then startNextDownload.
        DownloadService.clearDownloadTask(service);
        service.startNextDownload();
    }

    @Override
    public final void onDownloadProgress(final DownloadRequest download, final int progress,
            final int total) {
        // Progress for a download that no longer owns the notification, such as one that has
        // already finished, is dropped.
        if (notificationId == download.getId()) {
            final File file = download.getFile();
            final String message;
            // A negative total means the length is unknown, so only the byte count is shown.
            if (total < 0) {
                message = String.format("Downloading %d bytes", progress);
            } else {
                // Multiplying as a long keeps the product from overflowing an int; 1500 of 3000
                // bytes gives 150000 / 3000 = 50.
                final int percent = (int)((progress * 100L) / total);
                message = String.format("Downloading %d%% (%d/%d)",
                        percent, progress, total);
            }
            final String filename = file.getName();
            final NotificationHolder holder = download.getInfo();
            holder.setEventInfo(filename, message);
            // Posting again under the same id replaces the existing notification instead of adding
            // another one.
            service.getNotificationManager().notify(download.getId(), holder.getNotification());
        }
    }

    @Override
    public final void onDownloadFinished(final DownloadRequest download, final DownloadResult result) {
        final int id = download.getId();
        final DownloadService service = this.service;
        // Leaving the foreground and resetting the id makes any late progress event fail the check
        // in onDownloadProgress.
        service.stopForegroundCompat(id);
        notificationId = -1;

        final File file = download.getFile();
        final CharSequence message;
        final CharSequence tickerText;
        final int tickerIcon;
        final String filename = file.getName();

        // Any status other than SUCCESS or ERROR_EXTERNAL_STORAGE, such as ERROR, gets the generic
        // error text.
        switch (result.getStatus()) {
        case SUCCESS:
            message = service.getText(R.string.download_complete);
            tickerText = service.getText(R.string.download_complete_text);
            tickerIcon = android.R.drawable.ic_menu_save;
            break;
        case ERROR_EXTERNAL_STORAGE:
            message = service.getText(R.string.download_error_storage);
            tickerText = service.getText(R.string.download_error_storage_text);
            tickerIcon = android.R.drawable.stat_notify_error;
            break;
        default:
            message = service.getText(R.string.download_error);
            tickerText = service.getText(R.string.download_error_text);
            tickerIcon = android.R.drawable.stat_notify_error;
            break;
        }

        // Show the notification for the download's result.
        DownloadService.notifyStatus(service, id, tickerIcon, message,
                filename, tickerText);

        DownloadService.clearDownloadTask(service);

        service.startNextDownload();
    }

    @Override
    public final void onDownloadStarted(final DownloadRequest download) {
        final DownloadService service = this.service;
        // Used for "download started" notifications.
        final CharSequence tickerText = service.getText(R.string.download_started);
        final CharSequence contentText = service.getText(R.string.download_started_text);
        final String filename = download.getFile().getName();
        final int id = download.getId();
        // This one intent goes both into the progress notification and into the request's holder,
        // so later setEventInfo calls reuse it.
        final PendingIntent intent = service.createViewIntent(id);
        final Notification notification = DownloadService.createProgressNotification(service, tickerText,
                filename, contentText, intent);
        // This should fill the download's notification resource.
        download.getInfo().update(service.getApplicationContext(), intent, notification);
        service.startForegroundCompat(id, notification);
        // Recording the id turns on the progress updates that onDownloadProgress filters by id.
        notificationId = id;
    }
}
