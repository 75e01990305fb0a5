/*
 * Snapshot of the server settings read from preferences when the object is built; later preference
 * changes do not reach an existing instance. The local network string is split into three bytes,
 * falling back to the default network string if it can't be parsed, and the DNS servers can be
 * read back as little-endian packed ints.
 */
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
     * Every field is set once in the constructor and only read by the getters.
     */
    private final boolean allowDarwinUpdates;
    private final boolean allowWindowsUpdates;
    private final boolean allowPrivateNetworks;
    private final boolean allowTeredo;
    private final boolean autoConfigureProxy;
    private final boolean disableNetbios;
    /**
     * Holds null when no IPv4 DNS servers are configured; getAddressInts keeps that case.
     */
    private final Inet4Address addresses[];
    private final boolean emulateNcsi;
    private final boolean filterDns;
    private final boolean filterDnsAllowIpv6;
    private final String userAgent;
    private final int firstByte;
    private final int secondByte;
    private final int thirdByte;
    
    public ServerParams(Context context) {
        this.allowDarwinUpdates = Preferences.isAllowDarwinUpdates(context);
        this.allowWindowsUpdates = Preferences.isAllowWindowsUpdates(context);
        this.allowPrivateNetworks = Preferences.isAllowPrivateNetworks(context);
        this.allowTeredo = Preferences.isAllowTeredo(context);
        this.autoConfigureProxy = Preferences.isAutoConfigureProxy(context);
        this.disableNetbios = Preferences.isDisableNetbios(context);
        this.addresses = Preferences.getDnsServers(context);
        this.emulateNcsi = Preferences.isEmulateNcsi(context);
        this.filterDns = Preferences.isFilterDns(context);
        this.filterDnsAllowIpv6 = Preferences.isFilterDnsAllowIpv6(context);
        this.userAgent = Preferences.getUserAgent(context);
        // The local network string is read as text and turned into bytes below.
        String parsedLocalNetwork =
            Preferences.getLocalNetwork(context);
        int[] parsedNetwork;
        try {
            parsedNetwork = AddressParser.parseAddress(parsedLocalNetwork);
        } catch (final NumberFormatException nfe) {
            Log.w("Klink.ServerParams", "caught NumberFormatException during local address parsing; using defaults");
            parsedNetwork =
                AddressParser.parseAddress(context.getString(R.string.prefs_local_network_default));
        }
        // Only the first three numbers are kept, so both the stored and the default strings must
        // give at least three.
        this.firstByte = parsedNetwork[0];
        this.secondByte = parsedNetwork[1];
        this.thirdByte = parsedNetwork[2];
    }
    
    final public boolean getAllowDarwinUpdates() {
        return allowDarwinUpdates; 
    }
    
    final public boolean getAllowWindowsUpdates() {
        return allowWindowsUpdates;
    }
    
    final public boolean getAllowPrivateNetworks() {
        return allowPrivateNetworks;
    }
    
    final public boolean getAllowTeredo() {
        return allowTeredo;
    }
    
    final public boolean getAutoConfigureProxy() {
        return this.autoConfigureProxy;
    }
    
    final public boolean getDisableNetbios() {
        return this.disableNetbios;
    }
    
    final public boolean getEmulateNcsi() {
        return this.emulateNcsi;
    }
    
    final public boolean getFilterDns() {
        return this.filterDns;
    }
    
    final public boolean getFilterDnsAllowIpv6() {
        return this.filterDnsAllowIpv6;
    }
    
    /**
     * Returns an integer representation of the configured IPv4 nameservers.
     * @return An array of IPv4 addresses.  If there are no IPv4 addresses
     * configured, this method will return null.
     */
    final public int[] getAddressInts() {
        // Returns null when no addresses are set; an empty array gives an empty result.
        int[] dnsServers = null;
        
        if (this.addresses != null) {
            dnsServers = new int[this.addresses.length];
            for (int i = 0; i < this.addresses.length; ++i) {
                // Convert to integer representation.
                byte[] addressBytes = this.addresses[i].getAddress();
                
                // Store bytes of address from lowest to highest order.
                int addressInt = addressBytes[0] & 0x000000ff;
                addressInt |= (addressBytes[1] << 8) & 0x0000ff00;
                addressInt |= (addressBytes[2] << 16) & 0x00ff0000;
                addressInt |= (addressBytes[3] << 24) & 0xff000000;
                dnsServers[i] = addressInt;
            }
        }
        
        // One int per configured address, in the same order as the array returned by
        // Preferences.getDnsServers.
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
