/*
 * Change listener for the keepalive list preference: it puts the picked entry's label into the
 * summary, redraws the list, shows a restart toast and accepts the change.
 */
package com.daldetec.klink_demo;

import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.Toast;

final class RestartNoticeListPreferenceListener
    implements Preference.OnPreferenceChangeListener
{

    private Preferences prefs;
    
    RestartNoticeListPreferenceListener(Preferences prefs) {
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
                Preferences.summarizeKeepalive(
                        prefs,
                        listPreference.getEntries()[entryIndex]));
        // Invalidating the list view shows the new summary at once; returning true then lets the
        // preference store the value.
        prefs.getListView().invalidate();
        Toast.makeText(
                prefs, 
                prefs.getText(R.string.toast_prefs_restart_klink),
                Toast.LENGTH_LONG).show();
        return true;
    }
    
}
