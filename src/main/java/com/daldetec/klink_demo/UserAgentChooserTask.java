package com.daldetec.klink_demo;

import android.content.Context;

/**
 * Wraps Preferences.showUserAgentChooser so it can be passed where a Runnable is expected.
 */
final class UserAgentChooserTask implements Runnable {

    private final Context context;
    
    private final Runnable action;
    
    UserAgentChooserTask(Context context, Runnable action) {
        this.context = context;
        this.action = action;
    }
    
    @Override
    final public void run() {
        Preferences.showUserAgentChooser(context, action);
    }
    
}
