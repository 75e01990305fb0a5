/*
 * Sets a list preference's summary to text built from the newly chosen entry, then redraws the
 * settings list.
 */
package com.daldetec.klink_demo;

import android.preference.ListPreference;
import android.preference.Preference;

final class ListSummaryListener implements Preference.OnPreferenceChangeListener {
    private Preferences preferences;

    ListSummaryListener(final Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public final boolean onPreferenceChange(final Preference target, final Object newValue) {
        // Set the USB debugging summary to the selected text value.
        final ListPreference list = (ListPreference)target;
        final String selection = (String)newValue;
        // The stored value is looked up by position so that the shown label, not the raw value,
        // goes into the summary.
        final int index = list.findIndexOfValue(selection);
        final CharSequence[] entries = list.getEntries();
        list.setSummary(Preferences.summarizeUsbDebugging(preferences, entries[index]));
        // Force the activity to redraw.
        preferences.getListView().invalidate();
        return true;
    }
}
