/*
 * Close-button handler for the Download activity: it dismisses the dialog and then finishes the
 * activity, sending nothing to DownloadService.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;

final class DownloadCloseListener implements DialogInterface.OnClickListener {

    private Download download;
    
    DownloadCloseListener(Download download) {
        this.download = download;
    }
    
    @Override
    final public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        
        // Close the current activity.
        this.download.finish();
    }
    
}
