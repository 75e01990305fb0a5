/*
 * Maps a tapped position in a choice dialog to an int from a parallel array, passes that int to a
 * callback, then closes the dialog.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener {
    private LocalNetworkDialog settings;
    private final IntValueCallback callback;
    private final int[] values;

    ChoiceClickListener(final LocalNetworkDialog settings, final int[] values,
            final IntValueCallback callback) {
        this.settings = settings;
        this.values = values;
        this.callback = callback;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The value at which is used directly, so the array must line up item for item with the
        // dialog's entries.
        final int val = values[which];
        callback.onValueSelected(val);
        dialog.dismiss();
    }
}
