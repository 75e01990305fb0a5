/*
 * Handles a pick in a single-choice list by saving the string at the picked position as the user
 * agent type, closing the dialog and then running the follow-up action.
 */
package com.daldetec.klink_demo;

import android.content.Context;
import android.content.DialogInterface;

final class ChoiceSelectedListener implements DialogInterface.OnClickListener {
    
    private final Context context;
    
    private final String[] values;
    
    private final Runnable action;
    
    ChoiceSelectedListener(
            Context context,
            String[] values,
            Runnable action)
    {
        this.context = context;
        this.values = values;
        this.action = action;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is used directly as an index, so values must be in the same order as the list the
        // dialog shows.
        Preferences.saveUserAgentType(context, values[which]);
        dialog.dismiss();
        action.run();
    }
    
}
