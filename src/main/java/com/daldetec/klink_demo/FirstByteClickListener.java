package com.daldetec.klink_demo;

import android.app.Activity;
import android.view.View;

/**
 * View click that opens the first byte's chooser for this dialog and activity.
 */
final class FirstByteClickListener implements View.OnClickListener {

    private LocalNetworkDialog dialog;
    
    private final Activity activity;
    
    FirstByteClickListener(LocalNetworkDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }
    
    @Override
    final public void onClick(View v) {
        LocalNetworkDialog.chooseFirstByte(dialog, activity);
    }
    
}
