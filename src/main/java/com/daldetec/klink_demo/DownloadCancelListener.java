package com.daldetec.klink_demo;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Asks DownloadService to cancel the download with the given notification id, then closes the
 * dialog and the Download activity.
 */
final class DownloadCancelListener implements DialogInterface.OnClickListener {
    
    private Download download;
    
    private final int notificationId;
    
    DownloadCancelListener(Download download, int notificationId) {
        this.download = download;
        this.notificationId = notificationId;
    }
    
    @Override
    final public void onClick(DialogInterface dialog, int which) {
        Intent downloadIntent = new Intent(this.download, DownloadService.class);
        // ONSTART 2 cancels one download. 1 starts a download and 3 cancels all.
        downloadIntent.putExtra(
                "com.daldetec.klink_demo.DownloadService.ONSTART",
                2);
        downloadIntent.putExtra(
                "com.daldetec.klink_demo.DownloadService.NOTIFICATION_ID",
                this.notificationId);
        this.download.startService(downloadIntent);
        dialog.dismiss();
        
        // Close the current activity.
        this.download.finish();
    }
    
}
