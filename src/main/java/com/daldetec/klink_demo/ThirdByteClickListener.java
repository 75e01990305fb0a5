/*
 * Turns a tap on the third byte field into its editor. That editor allows 0 to 255 whatever the
 * first byte is, and the held activity hosts its dialog.
 */
package com.daldetec.klink_demo;

import android.app.Activity;
import android.view.View;

/**
 * View click that opens the third byte's editor through LocalNetworkDialog.editThirdByte.
 */
final class ThirdByteClickListener implements View.OnClickListener {
    
    private LocalNetworkDialog dialog;
    
    private final Activity activity;
    
    ThirdByteClickListener(LocalNetworkDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }
    
    @Override
    final public void onClick(View v) {
        LocalNetworkDialog.editThirdByte(dialog, activity);
    }
    
}
