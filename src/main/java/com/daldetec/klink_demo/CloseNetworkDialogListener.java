/*
 * Close-button handler for the local network dialog that only dismisses it, leaving every setting
 * unchanged.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;

final class CloseNetworkDialogListener 
    implements DialogInterface.OnClickListener
{
    
    private LocalNetworkDialog dialog;
    
    CloseNetworkDialogListener(LocalNetworkDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    final public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    
}
