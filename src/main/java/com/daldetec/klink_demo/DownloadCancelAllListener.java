package com.daldetec.klink_demo;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Sends DownloadService the cancel-all action (ONSTART 3) without a notification id, then closes
 * the dialog and the Download activity.
 */
final class DownloadCancelAllListener implements DialogInterface.OnClickListener {

    private Download download;
    
    DownloadCancelAllListener(Download download) {
        this.download = download;
    }
    
    @Override
    final public void onClick(DialogInterface dialog, int which) {
        Intent downloadIntent = new Intent(this.download, DownloadService.class);
        downloadIntent.putExtra(
                "com.daldetec.klink_demo.DownloadService.ONSTART",
                3);
        this.download.startService(downloadIntent);
        dialog.dismiss();
        
        // Close the current activity.
        this.download.finish();
    }
    
}
