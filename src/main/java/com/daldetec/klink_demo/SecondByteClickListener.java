/*
 * Turns a tap on the second byte field into its editor. The dialog's current first byte fixes the
 * range that editor allows; for example, 172 gives 16 to 31.
 */
package com.daldetec.klink_demo;

import android.app.Activity;
import android.view.View;

/**
 * View click that opens the second byte's editor through LocalNetworkDialog.editSecondByte.
 */
final class SecondByteClickListener implements View.OnClickListener {
    
    private LocalNetworkDialog dialog;
    
    private final Activity activity;
    
    SecondByteClickListener(LocalNetworkDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }
    
    @Override
    final public void onClick(View v) {
        LocalNetworkDialog.editSecondByte(dialog, activity);
    }
    
}
