/*
 * Reset-button handler for the local network dialog: it loads the default network string, puts its
 * first three numbers into the dialog's bytes and text fields, applies them through the message
 * listener, and closes the dialog.
 */
package com.daldetec.klink_demo;

import android.content.Context;
import android.content.DialogInterface;

final class ResetLocalNetworkListener implements DialogInterface.OnClickListener {

    private LocalNetworkDialog dialog;
    
    private final Context context;
    
    private final MessageListener listener;
    
    ResetLocalNetworkListener(
            LocalNetworkDialog dialog,
            Context context,
            MessageListener listener)
    {
        this.dialog = dialog;
        this.context = context;
        this.listener = listener;
    }
    
    @Override
    final public void onClick(DialogInterface dialog, int which) {
        // Parse the default IPv4 network to reset to.
        int[] parsedNetwork =
            AddressParser.parseAddress(
                    context.getString(R.string.prefs_local_network_default));
        // Only elements 0 to 2 are used, so the default string must parse to at least three
        // numbers.
        this.dialog.firstByte = parsedNetwork[0];
        this.dialog.secondByte = parsedNetwork[1];
        this.dialog.thirdByte = parsedNetwork[2];
        this.dialog.firstByteField.setText(
                new Integer(this.dialog.firstByte).toString());
        this.dialog.secondByteField.setText(
                new Integer(this.dialog.secondByte).toString());
        this.dialog.thirdByteField.setText(
                new Integer(this.dialog.thirdByte).toString());
        
        // Apply the changes.
        LocalNetworkDialog.applyLocalNetworkChanges(
                this.dialog, listener);
        
        // Dismissed last, after the defaults have been applied.
        dialog.dismiss();
    }
    
}
