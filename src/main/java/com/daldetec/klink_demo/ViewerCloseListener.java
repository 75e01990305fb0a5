/*
 * Click handler that stops the viewer's current page load, then finishes the viewer activity.
 */
package com.daldetec.klink_demo;

import android.view.View;

final class ViewerCloseListener implements View.OnClickListener {
    private Viewer viewer;

    ViewerCloseListener(final Viewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onClick(final View view) {
        viewer.webView.stopLoading();
        viewer.finish();
    }
}
