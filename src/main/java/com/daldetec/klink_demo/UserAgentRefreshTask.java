/*
 * Runnable run after a user agent choice: it reads the stored type, shows its label in the
 * preference summary and redraws the list, then either opens the custom user agent dialog or shows
 * a restart toast.
 */
package com.daldetec.klink_demo;

import android.preference.Preference;
import android.widget.Toast;

final class UserAgentRefreshTask implements Runnable {
    
    private PreferenceClickListener listener;
    
    private final Preference preference;
    
    UserAgentRefreshTask(PreferenceClickListener listener, Preference preference)
    {
        this.listener = listener;
        this.preference = preference;
    }
    
    @Override
    final public void run() {
        // Refresh the summary.
        int type = Preferences.getUserAgentType(listener.prefs);
        // The label is looked up from the type just read, so the summary shows what is stored now.
        String summary = Preferences.getUserAgentLabel(listener.prefs, type);
        preference.setSummary(Preferences.summarizeUserAgent(listener.prefs, summary));
        listener.prefs.getListView().invalidate(); 
        
        // Only type 5 leaves out the restart toast; the summary has already been refreshed on both
        // branches.
        if (type == 5) {
            // Provide dialog to accept custom server name.
            Preferences.showCustomUserAgentDialog(listener.prefs);
        } else {
            Toast.makeText(
                    listener.prefs,
                    listener.prefs.getText(R.string.toast_prefs_restart_klink),
                    Toast.LENGTH_LONG).show();
        }
    }
}
