package com.daldetec.klink_demo;

import android.content.DialogInterface;

/**
 * Closes the USB-debugging-disabled dialog, then opens the viewer with the enable hint.
 */
final class UsbDisabledOkListener implements DialogInterface.OnClickListener {
    private Klink klink;

    UsbDisabledOkListener(final Klink klink) {
        this.klink = klink;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        klink.openViewer(true);
    }
}
