/*
 * Each click goes straight to Klink.stopKlink on the held activity, with no confirmation.
 */
package com.daldetec.klink_demo;

import android.view.View;

/**
 * Stop button: stops Klink.
 */
final class StopKlinkListener implements View.OnClickListener {
    private Klink klink;

    StopKlinkListener(final Klink klink) {
        this.klink = klink;
    }

    @Override
    public final void onClick(final View view) {
        klink.stopKlink();
    }
}
