package com.daldetec.klink_demo;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class PreferencesSaveListener implements DialogInterface.OnClickListener {
    private final EditText input;
    private Preferences preferences;

    PreferencesSaveListener(final Preferences preferences, final EditText input) {
        this.preferences = preferences;
        this.input = input;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Text is passed on as typed with no check, so an empty string reaches saveCustomUserAgent
        // too.
        final String value = input.getText().toString();
        Preferences.saveCustomUserAgent(preferences, value);
        // Toast how to restart the Klink service to see the change.
        final Toast toast = Toast.makeText(preferences,
                preferences.getText(R.string.toast_prefs_restart_klink),
                Toast.LENGTH_LONG);
        toast.show();
        dialog.dismiss();
    }
}
