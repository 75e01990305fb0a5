/*
 * Dialog button handler that starts DownloadService from the prompt's viewer with a start-download
 * request carrying the URL, then closes the dialog.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;
import android.content.Intent;

final class StartDownloadListener implements DialogInterface.OnClickListener {

    private DownloadPromptListener prompt;
    
    private final String url;
    
    StartDownloadListener(DownloadPromptListener prompt, String url) {
        this.prompt = prompt;
        this.url = url;
    }
    
    @Override
    final public void onClick(DialogInterface dialog, int which) {
        Intent serviceIntent =
            new Intent(
                    prompt.viewer,
                    DownloadService.class);
        // ONSTART 1 selects starting a download. Cancel sends 2 and cancel all sends 3.
        serviceIntent.putExtra(
                "com.daldetec.klink_demo.DownloadService.ONSTART",
                1);
        // The URL goes with the start action, so the service can read it when it handles the
        // request.
        serviceIntent.putExtra("com.daldetec.klink_demo.DownloadService.URL", url);
        // startService returns at once; the download runs in the service after this dialog has
        // closed.
        prompt.viewer.startService(serviceIntent);
        dialog.dismiss();
    }
    
}
