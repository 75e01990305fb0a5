/*
 * Cancel button of the reset dialog. It only dismisses, so unlike the confirm button it writes no
 * setting.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;

/**
 * Only closes the reset dialog.
 */
final class ResetCancelListener implements DialogInterface.OnClickListener {
    private ResetSettingsClickListener holder;

    ResetCancelListener(final ResetSettingsClickListener holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
