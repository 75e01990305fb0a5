/*
 * Click handler that opens the Klink activity from the viewer; REORDER_TO_FRONT brings a running
 * instance forward instead of creating another one.
 */
package com.daldetec.klink_demo;

import android.content.Intent;
import android.view.View;

final class OpenKlinkListener implements View.OnClickListener {
    private Viewer viewer;

    OpenKlinkListener(final Viewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(viewer, Klink.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        viewer.startActivity(intent);
    }
}
