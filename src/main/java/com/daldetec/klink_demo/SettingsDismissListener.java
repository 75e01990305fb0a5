/*
 * Button handler for the local network dialog that closes the dialog and takes no other action.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;

final class SettingsDismissListener implements DialogInterface.OnClickListener {
    private LocalNetworkDialog settings;

    SettingsDismissListener(final LocalNetworkDialog settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
