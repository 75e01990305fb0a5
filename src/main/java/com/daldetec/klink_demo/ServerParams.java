package com.daldetec.klink_demo;

import android.content.Context;
import android.util.Log;

import java.net.Inet4Address;

/**
 * An abstraction of Klink's user-tunable server parameters.  These parameters
 * are stored by the application as preferences.
 */
public final class ServerParams {

    /**
     * Each field holds whatever preference is read into it in the constructor, not what its name
     * says. For example, logging holds isAllowDarwinUpdates.
     */
    private final boolean logging;
    private final boolean notifications;
    private final boolean autoConnect;
    private final boolean wakeLock;
    private final boolean cacheEnabled;
    private final boolean proxyEnabled;
    private final Inet4Address addresses[];
    private final boolean secureOnly;
    private final boolean ipv6Enabled;
    private final boolean keepAlive;
    private final String userAgent;
    private final int firstByte;
    private final int secondByte;
    private final int thirdByte;
    
    /**
     * A snapshot taken once. Later preference changes need a new instance.
     */
    public ServerParams(Context context) {
        this.logging = Preferences.isAllowDarwinUpdates(context);
        this.notifications = Preferences.isAllowWindowsUpdates(context);
        this.autoConnect = Preferences.isAllowPrivateNetworks(context);
        this.wakeLock = Preferences.isAllowTeredo(context);
        this.cacheEnabled = Preferences.isAutoConfigureProxy(context);
        this.proxyEnabled = Preferences.isDisableNetbios(context);
        this.addresses = Preferences.getDnsServers(context);
        this.secureOnly = Preferences.isEmulateNcsi(context);
        this.ipv6Enabled = Preferences.isFilterDns(context);
        this.keepAlive = Preferences.isFilterDnsAllowIpv6(context);
        this.userAgent = Preferences.getUserAgent(context);
        String parsedLocalNetwork =
            Preferences.getLocalNetwork(context);
        int[] parsedNetwork;
        // A stored network that is not parseable falls back to the resource default. Only
        // NumberFormatException is caught.
        try {
            parsedNetwork = AddressParser.parseAddress(parsedLocalNetwork);
        } catch (final NumberFormatException nfe) {
            Log.w("Klink.ServerParams", "caught NumberFormatException during local address parsing; using defaults");
            parsedNetwork =
                AddressParser.parseAddress(context.getString(R.string.prefs_local_network_default));
        }
        // Only the first three parsed parts are kept.
        this.firstByte = parsedNetwork[0];
        this.secondByte = parsedNetwork[1];
        this.thirdByte = parsedNetwork[2];
    }
    
    final public boolean getLogging() {
        return logging; 
    }
    
    final public boolean getNotifications() {
        return notifications;
    }
    
    final public boolean getAutoConnect() {
        return autoConnect;
    }
    
    final public boolean getWakeLock() {
        return wakeLock;
    }
    
    final public boolean getCacheEnabled() {
        return this.cacheEnabled;
    }
    
    final public boolean getProxyEnabled() {
        return this.proxyEnabled;
    }
    
    final public boolean getSecureOnly() {
        return this.secureOnly;
    }
    
    final public boolean getIpv6Enabled() {
        return this.ipv6Enabled;
    }
    
    final public boolean getKeepAlive() {
        return this.keepAlive;
    }
    
    /**
     * Returns an integer representation of the configured IPv4 nameservers.
     * @return An array of IPv4 addresses.  If there are no IPv4 addresses
     * configured, this method will return null.
     */
    final public int[] getAddressInts() {
        // Returns null, not an empty array, when no addresses are stored. An empty stored array
        // gives an empty result.
        int[] dnsServers = null;
        
        if (this.addresses != null) {
            dnsServers = new int[this.addresses.length];
            for (int i = 0; i < this.addresses.length; ++i) {
                // Convert to integer representation.
                byte[] addressBytes = this.addresses[i].getAddress();
                
                // Store bytes of address from lowest to highest order.
                int addressInt = addressBytes[0] & 0x000000ff;
                // Java bytes are signed, so each shifted byte is masked to stop sign extension
                // from setting higher bits.
                addressInt |= (addressBytes[1] << 8) & 0x0000ff00;
                addressInt |= (addressBytes[2] << 16) & 0x00ff0000;
                addressInt |= (addressBytes[3] << 24) & 0xff000000;
                dnsServers[i] = addressInt;
            }
        }
        
        return dnsServers;
    }
    
    final public int getFirstByte() {
        return this.firstByte;
    }
    
    final public int getSecondByte() {
        return this.secondByte;
    }
    
    final public int getThirdByte() {
        return this.thirdByte;
    }
    
    final public String getUserAgent() {
        return this.userAgent;
    }
    
}
