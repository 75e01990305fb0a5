/*
 * Batches SharedPreferences writes through one Editor, taking each key from a string resource.
 * Nothing is stored until commit(), so callers make several set or default calls and then commit
 * once. applyDefaults includes applyUpdateDefaults. applyEmulationDefaults overwrites most of
 * those same update keys with fixed values.
 */
package com.daldetec.klink_demo;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceEditor {
    private Context context;
    private SharedPreferences.Editor editor;

    PreferenceEditor(final Context context, final SharedPreferences prefs) {
        this.context = context;
        // One editor lasts as long as this object, so every call adds to a single commit.
        editor = prefs.edit();
    }

    private void putDefaultBoolean(final int key, final int defValue) {
        // The default comes from a string resource, and parseBoolean gives true only for "true" in
        // any letter case; any other text gives false.
        final boolean val = Boolean.parseBoolean(context.getText(defValue).toString());
        putBoolean(key, val);
    }

    private void putString(final int key, final String val) {
        editor.putString(context.getString(key), val);
    }

    private void putBoolean(final int key, final boolean val) {
        editor.putBoolean(context.getText(key).toString(), val);
    }

    private void putDefaultString(final int key, final int defValue) {
        putString(key, context.getString(defValue));
    }

    public final void setLocalNetwork(final String network) {
        putString(R.string.prefs_local_network, network);
    }

    public final void setMimicMobileDevice(final boolean mobile) {
        putBoolean(R.string.prefs_mimic_mobile_device, mobile);
    }

    public final boolean commit() {
        // Returns the Editor's result, which is true when the values were written to storage.
        return editor.commit();
    }

    public final void applyDefaults() {
        // Update-related keys are written first; none of the keys below repeat them.
        applyUpdateDefaults();
        putDefaultBoolean(R.string.prefs_allow_private_networks,
                R.string.prefs_allow_private_networks_default);
        putDefaultBoolean(R.string.prefs_auto_configure_proxy,
                R.string.prefs_auto_configure_proxy_default);
        putDefaultBoolean(R.string.prefs_check_usb_storage,
                R.string.prefs_check_usb_storage_default);
        putDefaultBoolean(R.string.prefs_disable_netbios,
                R.string.prefs_disable_netbios_default);
        putDefaultString(R.string.prefs_dns, R.string.prefs_dns_default);
        putDefaultString(R.string.prefs_keepalive, R.string.prefs_keepalive_default);
        putDefaultString(R.string.prefs_local_network, R.string.prefs_local_network_default);
        putDefaultString(R.string.prefs_usb_debugging_on_stop,
                R.string.prefs_usb_debugging_on_stop_default);
    }

    public final void applyUpdateDefaults() {
        putDefaultBoolean(R.string.prefs_allow_darwin_updates,
                R.string.prefs_allow_darwin_updates_default);
        putDefaultBoolean(R.string.prefs_allow_windows_updates,
                R.string.prefs_allow_windows_updates_default);
        putDefaultBoolean(R.string.prefs_allow_teredo, R.string.prefs_allow_teredo_default);
        putDefaultBoolean(R.string.prefs_emulate_ncsi, R.string.prefs_emulate_ncsi_default);
        putDefaultBoolean(R.string.prefs_filter_dns, R.string.prefs_filter_dns_default);
        putDefaultBoolean(R.string.prefs_filter_dns_allow_ipv6,
                R.string.prefs_filter_dns_allow_ipv6_default);
        putDefaultString(R.string.prefs_user_agent, R.string.prefs_user_agent_default);
        // Unlike the other keys, mobile mimicry is reset to a fixed false and not to a resource
        // default.
        putBoolean(R.string.prefs_mimic_mobile_device, false);
    }

    /**
     * Writes the same keys as applyUpdateDefaults except the user agent, using fixed values;
     * called after that method before a commit, its values replace those defaults.
     */
    public final void applyEmulationDefaults() {
        putBoolean(R.string.prefs_allow_darwin_updates, false);
        putBoolean(R.string.prefs_allow_windows_updates, false);
        putBoolean(R.string.prefs_allow_teredo, false);
        putBoolean(R.string.prefs_emulate_ncsi, true);
        putBoolean(R.string.prefs_filter_dns, true);
        putBoolean(R.string.prefs_filter_dns_allow_ipv6, false);
        putBoolean(R.string.prefs_mimic_mobile_device, true);
    }

    public final void disableUsbStorageCheck() {
        putBoolean(R.string.prefs_check_usb_storage, false);
    }

    public final void markNotFirstStart() {
        // Marks the first start as over; this takes effect only after commit.
        putBoolean(R.string.prefs_first_start, false);
    }
}
