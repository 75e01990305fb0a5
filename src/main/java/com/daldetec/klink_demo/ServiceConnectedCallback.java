/*
 * Single-method callback that receives a KlinkServiceConnection.
 */
package com.daldetec.klink_demo;

public interface ServiceConnectedCallback {
    void handle(KlinkServiceConnection conn);
}
