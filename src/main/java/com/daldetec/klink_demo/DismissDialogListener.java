/*
 * Button handler for the download prompt that only dismisses the dialog, starting no download.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    private DownloadPromptListener prompt;
    
    DismissDialogListener(DownloadPromptListener prompt) {
        this.prompt = prompt;
    }
    
    @Override
    final public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    
}
