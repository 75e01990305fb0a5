/*
 * Confirm handler for the Klink start prompt: if the checkbox is ticked it records that USB
 * debugging should be turned off on stop, then closes the dialog and opens the viewer.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class ConfirmKlinkListener implements DialogInterface.OnClickListener {

    private Klink klink;
    
    private final CheckBox checkBox;
    
    ConfirmKlinkListener(Klink klink, CheckBox checkBox) {
        this.klink = klink;
        this.checkBox = checkBox;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        // The checkbox state is read before dismissing, while the dialog's views are still
        // showing.
        if (checkBox.isChecked()) Preferences.disableUsbDebuggingOnStop(klink);
        dialog.dismiss();
        klink.openViewer(false);
    }
    
}
