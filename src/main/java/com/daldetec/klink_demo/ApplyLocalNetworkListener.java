/*
 * Confirm-button handler for the local network dialog: it passes the edited LocalNetworkDialog and
 * the message listener to LocalNetworkDialog.applyLocalNetworkChanges, then closes the dialog.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;

final class ApplyLocalNetworkListener implements DialogInterface.OnClickListener {

    private LocalNetworkDialog dialog;
    
    private final MessageListener listener;
    
    ApplyLocalNetworkListener(
            LocalNetworkDialog dialog,
            MessageListener listener)
    {
        this.dialog = dialog;
        this.listener = listener;
    }
    
    @Override
    final public void onClick(DialogInterface dialog, int which) {
        // Applies the changes before dismissing, so the dialog's byte fields are still in place
        // when they are applied.
        LocalNetworkDialog.applyLocalNetworkChanges(
                this.dialog, listener);
        dialog.dismiss();
    }
    
}
