/*
 * Dialog button handler that closes the dialog and then runs the action it was built with.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;

/**
 * The action runs on the same thread as the click, right after dismiss returns.
 */
final class RunAfterDismissListener implements DialogInterface.OnClickListener {
    
    private final Runnable action;
    
    RunAfterDismissListener(Runnable action) {
        this.action = action;
    }
    
    @Override
    final public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        action.run();
    }
    
}
