/*
 * Runnable that saves the default user agent type from resources and then runs the follow-up
 * action.
 */
package com.daldetec.klink_demo;

import android.content.Context;

final class ResetUserAgentTask implements Runnable {
    
    private final Context context;
    
    private final Runnable action;
    
    ResetUserAgentTask(Context context, Runnable action) {
        this.context = context;
        this.action = action;
    }
    
    @Override
    public final void run() {
        Preferences.saveUserAgentType(
                context,
                context.getText(R.string.prefs_user_agent_default).toString());
        // Runs after the save, so the action sees the default type already stored.
        action.run();
    }
    
}
