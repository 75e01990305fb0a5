/*
 * On click, asks the user to confirm a settings reset, giving Yes to ResetConfirmListener and No
 * to ResetCancelListener.
 */
package com.daldetec.klink_demo;

import android.app.AlertDialog;
import android.preference.Preference;

final class ResetSettingsClickListener implements Preference.OnPreferenceClickListener {
    final Preferences preferences;

    ResetSettingsClickListener(final Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        final Preferences preferences = this.preferences;
        final AlertDialog.Builder builder = new AlertDialog.Builder(preferences);
        builder.setTitle(preferences.getText(R.string.dialog_reset_settings_title))
                .setMessage(preferences.getText(R.string.dialog_reset_settings_summary))
                .setPositiveButton(R.string.yes, new ResetConfirmListener(this))
                .setNegativeButton(R.string.no, new ResetCancelListener(this));
        // Present the reset confirmation.
        builder.show();
        // Returning true marks the click as handled, so the preference takes no default action of
        // its own.
        return true;
    }
}
