/*
 * Cancel-button handler for the local network dialog that only dismisses it, so no edited byte is
 * applied.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;

final class CancelNetworkDialogListener 
    implements DialogInterface.OnClickListener 
{
    
    private LocalNetworkDialog dialog;
    
    CancelNetworkDialogListener(LocalNetworkDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    final public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    
}
