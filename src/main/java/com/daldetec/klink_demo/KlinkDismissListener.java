/*
 * Dialog button handler that closes its dialog and does nothing more on a click.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;

final class KlinkDismissListener implements DialogInterface.OnClickListener {
    private Klink klink;

    KlinkDismissListener(final Klink klink) {
        this.klink = klink;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
