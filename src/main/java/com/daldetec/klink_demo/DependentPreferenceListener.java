/*
 * Ties one preference's enabled state to a boolean preference's new value, then redraws the
 * settings list.
 */
package com.daldetec.klink_demo;

import android.preference.Preference;

final class DependentPreferenceListener implements Preference.OnPreferenceChangeListener {
    private final Preference dependentPreference;
    private Preferences preferences;

    DependentPreferenceListener(final Preferences preferences,
            final Preference dependentPreference) {
        this.preferences = preferences;
        this.dependentPreference = dependentPreference;
    }

    @Override
    public final boolean onPreferenceChange(final Preference target, final Object newValue) {
        // Enable the dependent preference to match the new value.
        final boolean selection = (Boolean)newValue;
        // The cast above expects a Boolean value: true enables the dependent preference and false
        // disables it.
        dependentPreference.setEnabled(selection);
        // Force the activity to redraw.
        preferences.getListView().invalidate();
        // Returning true lets the changed preference store its new value.
        return true;
    }
}
