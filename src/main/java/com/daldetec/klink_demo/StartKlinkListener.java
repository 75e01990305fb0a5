package com.daldetec.klink_demo;

import android.view.View;

/**
 * Start button: runs the USB storage check, which starts Klink.
 */
final class StartKlinkListener implements View.OnClickListener {
    private Klink klink;

    StartKlinkListener(final Klink klink) {
        this.klink = klink;
    }

    @Override
    public final void onClick(final View view) {
        Klink.checkUsbStorage(klink);
    }
}
