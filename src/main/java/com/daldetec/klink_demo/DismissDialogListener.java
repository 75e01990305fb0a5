package com.daldetec.klink_demo;

import android.content.DialogInterface;

/**
 * Button that only closes its dialog.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

    private DownloadPromptListener activityRef;
    
    DismissDialogListener(DownloadPromptListener activityRef) {
        this.activityRef = activityRef;
    }
    
    @Override
    final public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    
}
