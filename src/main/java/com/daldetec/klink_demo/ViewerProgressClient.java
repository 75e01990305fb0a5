/*
 * Forwards WebView page-load progress to the viewer activity's progress bar.
 */
package com.daldetec.klink_demo;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ViewerProgressClient extends WebChromeClient {
    private Viewer viewer;

    ViewerProgressClient(final Viewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onProgressChanged(final WebView view, final int progress) {
        // WebView reports progress from 0 to 100 while Activity.setProgress expects 0 to 10000, so
        // 50 becomes 5000.
        viewer.setProgress(progress * 100);
    }
}
