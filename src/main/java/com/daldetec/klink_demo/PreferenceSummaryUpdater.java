/*
 * Message listener for the local network dialog: it stores the network string it receives, writes
 * it to preferences, and refreshes the preference's summary.
 */
package com.daldetec.klink_demo;

import android.preference.Preference;

final class PreferenceSummaryUpdater implements MessageListener {
    
    private PreferenceDialogClickListener listener;
    
    private final Preference preference;
    
    PreferenceSummaryUpdater(PreferenceDialogClickListener listener,
            Preference preference)
    {
        this.listener = listener;
        this.preference = preference;
    }
    
    @Override
    final public void onMessage(String message) {
        // Save the in-memory value.
        PreferenceEditor editor =
            Preferences.getEditor(listener.preferences);
        // Saves the received string unchanged; the commit must follow for the value to be stored.
        editor.setLocalNetwork(message);
        editor.commit();
        
        // Refresh the summary.
        preference.setSummary(
                Preferences.summarizeLocalNetwork(listener.preferences, message));
        
        // Redraws the preferences list so the new summary is shown at once.
        listener.preferences.getListView().invalidate();
    }
}
