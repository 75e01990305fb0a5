/*
 * Dialog button handler that opens the stored URL with an ACTION_VIEW intent started from the
 * prompt's viewer activity, then closes the dialog.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlListener implements DialogInterface.OnClickListener {
    
    private DownloadPromptListener prompt;
    
    private final String url;
    
    OpenUrlListener(DownloadPromptListener prompt, String url) {
        this.prompt = prompt;
        this.url = url;
    }
    
    @Override
    final public void onClick(DialogInterface dialog, int which) {
        // Uri.parse does no checking, so a malformed URL fails only when an activity tries to open
        // it.
        Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        prompt.viewer.startActivity(launchIntent);
        dialog.dismiss();
    }
    
}
