/*
 * On click, opens the local network dialog starting from the stored value and gives it a
 * PreferenceSummaryUpdater for the clicked preference.
 */
package com.daldetec.klink_demo;

import android.preference.Preference;

final class PreferenceDialogClickListener implements Preference.OnPreferenceClickListener {
    final Preferences preferences;
    private final Preference preference;

    PreferenceDialogClickListener(final Preferences preferences,
            final Preference preference) {
        this.preferences = preferences;
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceClick(final Preference p) {
        final Preferences preferences = this.preferences;
        // The network already stored is the dialog's starting value.
        final String prev = Preferences.getLocalNetwork(preferences);
        // Show the local network dialog.
        final LocalNetworkDialog dialog = new LocalNetworkDialog(preferences, prev);
        dialog.show(preferences, new PreferenceSummaryUpdater(this, preference));
        // Returning true marks the click as handled.
        return true;
    }
}
