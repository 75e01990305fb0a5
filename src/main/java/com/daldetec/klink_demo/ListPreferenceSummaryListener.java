/*
 * Change listener for the DNS list preference: it shows the picked entry's label in the summary,
 * redraws the list, shows a restart toast and accepts the change.
 */
package com.daldetec.klink_demo;

import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.Toast;

/**
 * Like RestartNoticeListPreferenceListener, but the summary comes from summarizeDns. The
 * restart toast is still shown.
 */
final class ListPreferenceSummaryListener
    implements Preference.OnPreferenceChangeListener
{

    private Preferences prefs;
    
    ListPreferenceSummaryListener(Preferences prefs) {
        this.prefs = prefs;
    }
    
    @Override
    final public boolean onPreferenceChange(
            Preference preference, Object newValue)
    {
        ListPreference listPreference =
            (ListPreference) preference;
        // Precondition: newValue is one of the preference's entry values, since findIndexOfValue
        // returns -1 otherwise and the entries array is then indexed with it.
        int entryIndex =
            listPreference.findIndexOfValue(
                    (String) newValue);
        listPreference.setSummary(
                Preferences.summarizeDns(
                        prefs,
                        listPreference.getEntries()[entryIndex]));
        // Invalidating the list view makes the new summary appear at once.
        prefs.getListView().invalidate();
        Toast.makeText(
                prefs, 
                prefs.getText(R.string.toast_prefs_restart_klink),
                Toast.LENGTH_LONG).show();
        // Returning true lets the preference store the new value.
        return true;
    }
    
}
