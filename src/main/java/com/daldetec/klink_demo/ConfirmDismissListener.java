/*
 * Dialog button handler that closes the dialog it belongs to and does nothing else.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;

final class ConfirmDismissListener implements DialogInterface.OnClickListener {
    private LocalNetworkDialog settings;

    ConfirmDismissListener(final LocalNetworkDialog settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
