/*
 * Dialog button handler that closes the dialog and then enables or disables the KlinkDownloader
 * component through the package manager, depending on the Boolean it was built with.
 */
package com.daldetec.klink_demo;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

final class ComponentToggleListener implements DialogInterface.OnClickListener {

    private RestartPromptListener holder;
    
    private final Object value;
    
    ComponentToggleListener(RestartPromptListener holder, Object value) {
        this.holder = holder;
        this.value = value;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        // Close this dialog.
        dialog.dismiss();

        // Enable or disable the download receiver.
        Boolean defaultToEnabled = (Boolean) value;
        // value must be a non-null Boolean; true maps to COMPONENT_ENABLED_STATE_ENABLED, false to
        // COMPONENT_ENABLED_STATE_DISABLED, and flags 0 leaves out DONT_KILL_APP.
        holder.preferences.getPackageManager().setComponentEnabledSetting(
                new ComponentName(
                        holder.preferences.getApplicationContext(), 
                        KlinkDownloader.class),
                (defaultToEnabled.booleanValue() ? 
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED : 
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED),
                0);
    }
    
}
