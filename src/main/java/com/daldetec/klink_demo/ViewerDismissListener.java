/*
 * Dialog button handler that closes the dialog and then finishes the viewer, so the viewer screen
 * closes as well.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;

final class ViewerDismissListener implements DialogInterface.OnClickListener {
    private Viewer viewer;

    ViewerDismissListener(final Viewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        viewer.finish();
    }
}
