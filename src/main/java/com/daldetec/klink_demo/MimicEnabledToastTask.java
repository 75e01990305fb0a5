package com.daldetec.klink_demo;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the mimic-enabled toast. It reads contextRef when run and needs a thread with a
 * Looper.
 */
final class MimicEnabledToastTask implements Runnable {

    private Context contextRef;
    
    MimicEnabledToastTask(Context contextRef) {
        this.contextRef = contextRef;
    }
    
    @Override
    final public void run() {
        Toast.makeText(
                contextRef,
                R.string.toast_mimic_enabled, 
                Toast.LENGTH_LONG).show();
    }
    
}
