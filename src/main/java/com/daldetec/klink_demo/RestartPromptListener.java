/*
 * On every change to the preference, shows a notice that a restart is needed; its only button
 * passes the new value to ComponentToggleListener.
 */
package com.daldetec.klink_demo;

import android.app.AlertDialog;
import android.preference.Preference;

final class RestartPromptListener implements Preference.OnPreferenceChangeListener {
    final Preferences preferences;

    RestartPromptListener(final Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        final Preferences preferences = this.preferences;
        final AlertDialog.Builder builder = new AlertDialog.Builder(preferences);
        builder.setTitle(preferences.getText(R.string.dialog_pref_restart_title))
                .setMessage(preferences.getText(R.string.dialog_pref_restart_summary))
                .setCancelable(false)
                .setNeutralButton(R.string.okay, new ComponentToggleListener(this, newValue));
        // Show the confirmation dialog.
        builder.show();
        // Returning true stores the new value at once, before the dialog's button is pressed.
        return true;
    }
}
