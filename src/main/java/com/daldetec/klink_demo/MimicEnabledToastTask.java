package com.daldetec.klink_demo;

import android.widget.Toast;

/**
 * Shows the mimic-enabled toast. It reads contextRef.context when run and needs a thread with a
 * Looper.
 */
final class MimicEnabledToastTask implements Runnable {

    private ContextHolder contextRef;
    
    MimicEnabledToastTask(ContextHolder contextRef) {
        this.contextRef = contextRef;
    }
    
    @Override
    final public void run() {
        Toast.makeText(
                contextRef.context,
                R.string.toast_mimic_enabled, 
                Toast.LENGTH_LONG).show();
    }
    
}
