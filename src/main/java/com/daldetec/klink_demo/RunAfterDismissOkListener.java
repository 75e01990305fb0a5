/*
 * OK-button handler that dismisses the dialog and then runs the given action, in that order.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;

/**
 * The action is required: a null action would throw after the dialog has closed.
 */
final class RunAfterDismissOkListener
    implements DialogInterface.OnClickListener 
{
    
    private final Runnable action;
    
    RunAfterDismissOkListener(Runnable action) {
        this.action = action;
    }
    
    @Override
    final public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        action.run();
    }
    
}
