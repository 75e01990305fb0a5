/*
 * Button handler for a Klink dialog that only closes it, with no other effect.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;

final class DismissKlinkListener implements DialogInterface.OnClickListener {
    
    private Klink klink;
    
    DismissKlinkListener(Klink klink) {
        this.klink = klink;
    }
    
    @Override
    final public void onClick(DialogInterface dialog, int which) {
        // Close this dialog.
        dialog.dismiss();
    }
    
}
