/*
 * Dialog button handler that dismisses the dialog and then runs the given action, in that order.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;

final class RunAfterDismissClickListener
    implements DialogInterface.OnClickListener 
{
    
    private final Runnable action;
    
    RunAfterDismissClickListener(Runnable action) {
        this.action = action;
    }
    
    @Override
    final public void onClick(DialogInterface dialog, int which) {
        // Dismissing first means the action can open another dialog without this one still
        // showing.
        dialog.dismiss();
        action.run();
    }
    
}
