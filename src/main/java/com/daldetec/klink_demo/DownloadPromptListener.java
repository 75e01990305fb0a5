/*
 * Handles a WebView download by asking the user whether to fetch the file. The file is named by
 * the URL's last path segment, with its size added when it is known. Yes starts the download and
 * No dismisses the dialog. When the built-in downloader is enabled, a third button opens the URL
 * in the browser instead.
 */
package com.daldetec.klink_demo;

import android.app.AlertDialog;
import android.net.Uri;
import android.webkit.DownloadListener;

final class DownloadPromptListener implements DownloadListener {
    final Viewer viewer;

    DownloadPromptListener(final Viewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onDownloadStart(final String url, final String ua, final String
            contentDisposition, final String mimetype, final long contentLength) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(viewer);

        final Uri uri = Uri.parse(url);
        String filename = uri.getLastPathSegment();
        // A length of 0 or less, including an unknown length, adds no size to the name.
        if (contentLength > 0) {
            // Integer division gives whole kilobytes, so 2560 bytes shows as (2KB).
            filename = String.format("%s (%dKB)", filename, contentLength / 1024);
        }

        final String format;
        if (Preferences.isEnableDownloader(viewer)) {
            format = viewer.getString(R.string.download_dialog_browser_format);
            // Add a neutral button to let the user open the URL in their
            // browser.
            builder.setNeutralButton(R.string.viewer_use_browser, new OpenUrlListener(this, url));
        } else {
            format = viewer.getString(R.string.download_dialog_format);
        }

        final String message = String.format(format, filename);
        builder.setTitle(R.string.download_dialog_title)
               .setMessage(message)
               .setPositiveButton(R.string.yes,
                       new StartDownloadListener(this, url))
               .setNegativeButton(R.string.no, new DismissDialogListener(this));
        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
