package com.daldetec.klink_demo;

import android.app.Activity;
import android.view.View;

/**
 * View click that opens settings through LocalNetworkDialog.openSettings.
 */
final class SettingsClickListener implements View.OnClickListener {
    
    private LocalNetworkDialog dialog;
    
    private final Activity activity;
    
    SettingsClickListener(LocalNetworkDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }
    
    @Override
    final public void onClick(View v) {
        LocalNetworkDialog.openSettings(dialog, activity);
    }
    
}
