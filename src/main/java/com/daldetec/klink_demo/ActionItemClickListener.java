/*
 * Turns a tapped row's position into one of four screens launched from the held Klink activity.
 * Only position is read, so any row past 3 does nothing.
 */
package com.daldetec.klink_demo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the main screen's actions by row: help, PC help, settings and about.
 */
final class ActionItemClickListener implements AdapterView.OnItemClickListener {
    private Klink klink;

    ActionItemClickListener(final Klink klink) {
        this.klink = klink;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // Rows 0 and 1 differ only in the page name passed to Viewer.buildViewerUri. The explicit
        // Viewer class routes each VIEW intent to this app's own viewer.
        switch (position) {
        case 0:
            klink.startActivity(new Intent(Intent.ACTION_VIEW, Viewer.buildViewerUri("help"),
                klink, Viewer.class));
            break;
        case 1:
            klink.startActivity(new Intent(Intent.ACTION_VIEW, Viewer.buildViewerUri("help_pc"),
                klink, Viewer.class));
            break;
        case 2:
            klink.startActivity(new Intent(klink, Preferences.class));
            break;
        case 3:
            Klink.showAboutDialog(klink);
            break;
        }
    }
}
