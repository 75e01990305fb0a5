/*
 * Dialog button handler that reads the given checkbox only when clicked and, if it is ticked,
 * calls Preferences.enableUsbDebuggingOnStop with klink before dismissing the dialog either way.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * Keeps USB debugging on: records the checkbox choice, then closes the dialog.
 */
final class KeepUsbDebuggingListener implements DialogInterface.OnClickListener {

    private Klink klink;

    private final CheckBox checkBox;

    KeepUsbDebuggingListener(Klink klink, CheckBox checkBox) {
        this.klink = klink;
        this.checkBox = checkBox;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        // The box is read at click time, so the user's last tick counts; an unticked box leaves
        // preferences unchanged.
        if (checkBox.isChecked()) Preferences.enableUsbDebuggingOnStop(klink);
        dialog.dismiss();
    }
}
