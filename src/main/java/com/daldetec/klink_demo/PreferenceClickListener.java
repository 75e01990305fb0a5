package com.daldetec.klink_demo;

import android.preference.Preference;

/**
 * On click, asks for user agent confirmation with a UserAgentRefreshTask for the preference given
 * at construction.
 */
final class PreferenceClickListener
    implements Preference.OnPreferenceClickListener
{
    
    final Preferences prefs;
    
    private final Preference preference;
    
    PreferenceClickListener(Preferences prefs, Preference preference) {
        this.prefs = prefs;
        this.preference = preference;
    }
    
    @Override
    final public boolean onPreferenceClick(Preference preference) {
        Preferences.showUserAgentConfirm(
                prefs,
                new UserAgentRefreshTask(this, this.preference));
        // true marks the click as handled.
        return true;
    }
    
}
