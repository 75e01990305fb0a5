package com.daldetec.klink_demo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ExternalContentWebClient extends WebViewClient {
    private Viewer viewer;

    ExternalContentWebClient(final Viewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Find the Uri's scheme (protocol handler).
        final Uri uri = Uri.parse(url);
        final String scheme = uri.getScheme();

        // Hand content: URIs to the app that can view them.
        boolean handled;
        // getScheme is null for URLs without a scheme; the match is case-sensitive, so only
        // lowercase "content" is handed off.
        if (scheme != null && scheme.contentEquals("content")) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                viewer.startActivity(intent);
                handled = true;
            } catch (final ActivityNotFoundException e) {
                // No app views this address, so the WebView loads it itself.
                handled = false;
            }
        } else {
            handled = false;
        }
        // True stops the WebView from loading the URL itself; false lets it load normally.
        return handled;
    }
}
