package com.daldetec.klink_demo;

import android.content.DialogInterface;

/**
 * Returns every setting to its default, closes the dialog, then reloads the screen to show them.
 */
final class ResetConfirmListener implements DialogInterface.OnClickListener {
    private ResetSettingsClickListener holder;

    ResetConfirmListener(final ResetSettingsClickListener holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final PreferenceEditor editor = Preferences.getEditor(holder.preferences);
        editor.applyDefaults();
        editor.commit();
        dialog.dismiss();
        holder.preferences.recreate();
    }
}
